/*
 * Holds the logged-in session's profile values in one process-wide instance that other classes
 * reach through getInstance, as TaskListAdapter2 does for the user id. Each field stays null until
 * its setter runs, and reads and writes are plain, unsynchronized field access.
 */
package smu.edu.sg.larc.smutasker;

public class SessionStore {

    private String email;
    private String token;
    private String userId;
    private String name;
    private String phone;
    private String role;
    private String campus;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static SessionStore instance = new SessionStore();

    public static SessionStore getInstance()
    {
        return instance;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public String getToken() {
        return token;
    }

    public void setRole(String role) {
        this.role = role;
    }
    public String getRole() {
        return role;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public String getCampus() {
        return campus;
    }


}
