/*
 * Stand-in backend: replaces the study's REST server that AppConstants.serverUrl points at. A JDK
 * HTTP server that keeps its state in memory, seeded from stubs/backend/seed.json, and answers
 * every path of API/api.java under /index.php plus the leaderboard page. start() runs it
 * in-process for tests; main(port) runs it standalone (default port 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    static class User {
        String id, email, consent = "no", notification = "0", uuid, mac, osType;
        double trust = 0.5, balance, referralValue, redeemValue;
        List<String> buddies = new ArrayList<>(), todo = new ArrayList<>();
    }

    /** A task; ownerId "0" is the research team. answer, when set, judges results on arrival. */
    static class Task {
        String taskId, ownerId = "0", taskTitle, taskDesc, beginTime, finishTime, Building, Levels,
                Regions, resultType, gold_task = "false", bundleIncentive = "0", answer, choices, date;
        double incentive;
        int bundleId = -1, bundleTaskSequence, numpeople = 5, min, max;
        boolean deleted;
    }

    static class Sub {
        String user, taskId, result, status, reason, reportStatus = "not reported";
    }

    static class Invite {
        String request_id, nominator, nominee, request_status;
    }

    static class Referral {
        String taskId, nominator, nominee, status, create_time;
    }

    /** Field names are TaskConstraintDetails' JSON keys; reward is the asking user's balance. */
    static class Constraints {
        int planningForDays, minMargin, titleLimit, MinDurationForTaskPerformance;
        String lastDayofTrial;
        List<String> ph;
        float reward;
        Map<String, Map<String, List<String>>> location;
    }

    static class Seed {
        int maxTasks, maxRefers, maxBuddies;
        Constraints constraints;
        List<User> users;
        List<Task> tasks;
        List<Sub> submissions;
        List<Invite> invites;
        List<Referral> referrals;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static Seed s;
    static String url;
    static File uploads, lastUpload;
    static List<Map<String, String>> tracking, feedback;
    static Map<String, String> tokens;

    /** Starts the in-process server once per JVM on a free port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            url = serve(0);
        }
        return url;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend at " + serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    static String serve(int port) throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
    }

    /** Reloads the seed and forgets everything recorded since. */
    public static synchronized void reset() throws IOException {
        s = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8), Seed.class);
        tracking = new ArrayList<>();
        feedback = new ArrayList<>();
        tokens = new HashMap<>();
        lastUpload = null;
    }

    public static synchronized double balance(String userId) {
        return user(userId).balance;
    }

    public static synchronized String userId(String email) {
        User u = byEmail(email);
        return u == null ? null : u.id;
    }

    public static synchronized File lastUpload() {
        return lastUpload;
    }

    public static synchronized List<Map<String, String>> tracking() {
        return new ArrayList<>(tracking);
    }

    public static synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public static synchronized String token(String userId) {
        return tokens.get(userId);
    }

    public static synchronized String notification(String userId) {
        return user(userId).notification;
    }

    static void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8", text;
        try {
            InputStream in = x.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            String path = x.getRequestURI().getPath().replaceFirst("^/index\\.php", "").replaceAll("/+$", "");
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            synchronized (Backend.class) {
                Map<String, String> p = new HashMap<>();
                form(x.getRequestURI().getRawQuery(), p);
                if (ct != null && ct.startsWith("multipart/")) {
                    multipart(buf.toByteArray(), ct, p);
                } else {
                    form(new String(buf.toByteArray(), UTF_8), p);
                }
                Object r = route(path, p);
                if (r == null) {
                    code = 404;
                    text = "{\"status\":\"error\",\"Details\":\"no such path\"}";
                } else if (r instanceof String) {
                    type = "text/html; charset=UTF-8";
                    text = (String) r;
                } else {
                    text = GSON.toJson(r);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            text = GSON.toJson(m("status", "error", "Details", String.valueOf(e.getMessage())));
        }
        byte[] out = text.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    static void form(String body, Map<String, String> p) throws UnsupportedEncodingException {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Reads the parts of a multipart body; a file part is stored in a temp dir and its path kept. */
    static void multipart(byte[] body, String ct, Map<String, String> p) throws IOException {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) {
                continue;
            }
            String data = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (file.find()) {
                if (uploads == null) {
                    uploads = Files.createTempDirectory("backend-uploads").toFile();
                }
                lastUpload = new File(uploads, System.nanoTime() + "_" + new File(file.group(1)).getName());
                Files.write(lastUpload.toPath(), data.getBytes(ISO_8859_1));
                p.put(name.group(1), lastUpload.getPath());
            } else {
                p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    static Object route(String path, Map<String, String> p) {
        String uid = p.get("user_id"), tid = p.get("task_id");
        switch (path) {
            case "/livelabs_api_user/getUserDetails": return login(p);
            case "/consent/getConsent": return consent(p.get("userId"), p.get("consent"));
            case "/all_tasks_set/alltaskslist": return list(open(uid, null, null));
            case "/filterByBuilding/filter": return list(open(uid, p.get("buildingName"), null));
            case "/filterByLevel/filter": return list(open(uid, p.get("buildingName"), p.get("levelName")));
            case "/yourtask_time_check/insert_to_db": return accept(uid, Collections.singletonList(task(tid)));
            case "/yourbundle_time_check/insert_to_db": return accept(uid, bundle(p.get("bundle_id")));
            case "/your_task_list/mytasks": return list(todo(uid));
            case "/perform/isPerform": return canPerform(uid, tid);
            case "/spinner/range": {
                Task t = task(tid);
                return t.resultType.startsWith("num") ? m("status", "ok", "minvalue", t.min, "maxval", t.max)
                        : m("status", "error", "Details", "not a numerical task");
            }
            case "/boolean_list/getList": {
                Task t = task(tid);
                return t.choices != null ? m("status", "ok", "choices", t.choices) : m("status", "error", "Details", "no choices");
            }
            case "/server_time": return m("status", "ok", "Details", LocalDateTime.now().format(STAMP));
            case "/getProbability/gettrustValue": return m("status", "ok", "Details", user(uid).trust);
            case "/store_result/result": return submit(uid, tid, p.get("resultval"));
            case "/upload_image/result": return submit(p.get("uid"), p.get("tid"), p.get("uploaded"));
            case "/delete_task_time_check/delete": return drop(uid, Collections.singletonList(task(tid)), "");
            case "/delete_bundle_time_check/delete": return drop(uid, bundle(p.get("bundle_id")), "bundle ");
            case "/history/myhistory": return history(uid, null);
            case "/Completed_tasks/yourhistory": return history(uid, "approved");
            case "/Completed_tasks/rejecthistory": return history(uid, "rejected");
            case "/CreateNewTasks/createTasks": return create(p);
            case "/taskValidation/Constraints":
                s.constraints.reward = (float) user(uid).balance;
                return m("status", "ok", "Details", s.constraints);
            case "/reward_show/reward": {
                User u = user(uid);
                return m("status", "ok", "Details", "success", "rewardValue", money(u.balance),
                        "referralValue", money(u.referralValue), "redeemValue", money(u.redeemValue));
            }
            case "/ViewSubmittedTasks/viewTasks": return created(uid);
            case "/thirdPartyDeleteTasks/Delete": return deleteCreated(uid, tid);
            case "/reportTask/report": return report(tid, p.get("ownerComment"));
            case "/ReferTaskCheckController/fetchTask": return referCheck(uid, tid);
            case "/nomineeList/getList": {
                Map<String, String> emails = new LinkedHashMap<>();
                for (String b : user(uid).buddies) {
                    emails.put(b, user(b).email);
                }
                return emails.isEmpty() ? m("status", "fail", "result", "missing post parameter : user_ids")
                        : m("status", "success", "result", "ok", "emails", emails);
            }
            case "/NominateCheckController/nominateTask": return nominate(p.get("nominatorPID"), p.get("nomineePID"), tid);
            case "/accept_referred_task/referredTask": return answerReferral(uid, tid, p.get("nominator"), true);
            case "/reject_referred_task/reject": return answerReferral(uid, tid, p.get("nominator"), false);
            case "/all_tasks_nomination/get_all_tasks_nomination": return referrals(p.get("userId"));
            case "/NominationController/fetchNominationList": return invites(uid);
            case "/InviteUserController/validateEmailAddressWithLivelab": return invite(p.get("emailAddress"), uid);
            case "/update_nomination/updateNomination": return updateInvite(p);
            case "/notification/register":
                user(uid);
                tokens.put(uid, p.get("registrationID"));
                return m("status", "ok", "Details", "registered");
            case "/currentNotificationState/get_notification_status": return m("status", "ok", "Details", user(uid).notification);
            case "/notificationstatus/notification": {
                String state = p.get("notification_status");
                if (!"ON".equals(state) && !"OFF".equals(state)) {
                    return m("status", "error", "Details", "unknown state");
                }
                user(uid).notification = "ON".equals(state) ? "0" : "1";
                return m("status", "ok", "Details", state);
            }
            case "/send_email/send":
                feedback.add(pick(p, "from", "subject", "message"));
                return m("status", "ok", "Details", "sent");
            case "/larc_tracking":
                tracking.add(pick(p, "uid", "function_name", "post1", "post2", "post3", "post4"));
                return m("status", "ok");
            case "/leaderboard/leaderboard_show": return leaderboard(uid);
            default: return null;
        }
    }

    static Object login(Map<String, String> p) {
        String email = p.get("email") == null ? "" : p.get("email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            return m("status", "error", "Details", "email missing");
        }
        User u = byEmail(email);
        String details = "already registered";
        if (u == null) {
            u = new User();
            u.id = nextId(1, s.users, x -> ((User) x).id);
            u.email = email;
            s.users.add(u);
            details = "registered successfully";
        }
        u.uuid = p.get("uuid");
        u.mac = p.get("macAddress");
        u.osType = p.get("osType");
        return m("status", "ok", "Details", details, "consent", u.consent, "id", u.id, "category", u.email);
    }

    static Object consent(String uid, String consent) {
        User u = user(uid);
        if ("yes".equals(u.consent)) {
            return m("status", "exist");
        }
        u.consent = consent;
        return m("status", "added");
    }

    /** Tasks the user may still accept, optionally in one building and level. */
    static List<Task> open(String uid, String building, String level) {
        User u = user(uid);
        List<Task> r = new ArrayList<>();
        for (Task t : s.tasks) {
            if (!t.deleted && !uid.equals(t.ownerId) && !u.todo.contains(t.taskId) && !submitted(uid, t.taskId)
                    && left(t) > 0 && !expired(t) && (building == null || building.equals(t.Building))
                    && (level == null || level.equals(t.Levels))) {
                r.add(t);
            }
        }
        return r;
    }

    static List<Task> todo(String uid) {
        List<Task> r = new ArrayList<>();
        for (String id : user(uid).todo) {
            r.add(find(id));
        }
        return r;
    }

    static Object accept(String uid, List<Task> ts) {
        User u = user(uid);
        for (Task t : ts) {
            if (u.todo.contains(t.taskId) || submitted(uid, t.taskId) || uid.equals(t.ownerId)) {
                return m("status", "error", "result", "ALREADY_ACCEPTED");
            }
            if (expired(t)) {
                return m("status", "error", "result", "Time_Expires");
            }
            if (left(t) <= 0) {
                return m("status", "error", "result", "NO_MORE_PEOPLE");
            }
        }
        if (u.todo.size() + ts.size() > s.maxTasks) {
            return m("status", "error", "result", "NO_MORE_TASKS", "numtasks", String.valueOf(s.maxTasks));
        }
        for (Task t : ts) {
            u.todo.add(t.taskId);
        }
        return m("status", "ok", "result", "accepted", "numtasks", String.valueOf(u.todo.size()));
    }

    static Object canPerform(String uid, String tid) {
        if (ref(uid, null, tid, "pending") != null) {
            return m("status", "failure", "Details", "not all nominees have rejected");
        }
        if (!user(uid).todo.contains(tid)) {
            return m("status", "failure", "Details",
                    ref(null, uid, tid, "pending") != null ? "task status not approved as nominee" : "task not in to-do list");
        }
        return m("status", "success", "Details", "can perform");
    }

    /** Stores a result; a task with a known answer is judged now, and approval pays the incentive. */
    static Object submit(String uid, String tid, String result) {
        User u = user(uid);
        Task t = task(tid);
        if (result == null || result.trim().isEmpty()) {
            return m("status", "error", "Details", "response missing");
        }
        if (!u.todo.contains(tid)) {
            return m("status", "error", "Details", "task not in to-do list");
        }
        if (expired(t)) {
            return m("status", "error", "Details", "no time validity");
        }
        Sub sub = new Sub();
        sub.user = uid;
        sub.taskId = tid;
        sub.result = result.trim();
        sub.status = "pending";
        if (t.answer != null) {
            if (same(t.answer, sub.result)) {
                sub.status = "approved";
                u.balance += t.incentive;
            } else {
                sub.status = "rejected";
                sub.reason = "The result does not match the expected answer";
            }
        }
        s.submissions.add(sub);
        u.todo.remove(tid);
        Referral r = ref(null, uid, tid, "approved");
        if (r != null) {
            r.status = "completed";
        }
        Map<String, Object> reply = m("status", "ok", "Details", sub.status, "incentive", money(t.incentive));
        if (t.bundleId != -1) {
            List<Task> b = bundle(String.valueOf(t.bundleId));
            int done = 0;
            for (Task bt : b) {
                done += submitted(uid, bt.taskId) ? 1 : 0;
            }
            reply.putAll(m("incentive", t.bundleIncentive, "numberToComplete", String.valueOf(b.size()),
                    "numberCompleted", String.valueOf(done)));
        }
        return reply;
    }

    /** Removes accepted tasks (one, or a bundle's) from the to-do list; prefix is "bundle " for bundles. */
    static Object drop(String uid, List<Task> ts, String prefix) {
        User u = user(uid);
        boolean held = false;
        for (Task t : ts) {
            if (ref(null, uid, t.taskId, "approved") != null) {
                return m("status", "error", "Details", prefix + "further offloading");
            }
            if (ref(uid, null, t.taskId, "pending") != null) {
                return m("status", "error", "Details", prefix + "already offloaded");
            }
            if (expired(t)) {
                return m("status", "error", "Details", "Task validity period expired");
            }
            if (!prefix.isEmpty() && submitted(uid, t.taskId)) {
                return m("status", "error", "Details", "BUNDLE_DELETE_ERROR");
            }
            held |= u.todo.contains(t.taskId);
        }
        if (!held) {
            return m("status", "error", "Details", "not in to-do list");
        }
        for (Task t : ts) {
            u.todo.remove(t.taskId);
        }
        return m("status", "ok", "Details", "deleted");
    }

    /** The user's results, all of them or those with one status. */
    static Object history(String uid, String status) {
        user(uid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sub sub : s.submissions) {
            if (sub.user.equals(uid) && (status == null || status.equals(sub.status))) {
                rows.add(row(find(sub.taskId), sub));
            }
        }
        return m("status", "ok", "Details", rows);
    }

    static Object create(Map<String, String> p) {
        User u = user(p.get("ownerId"));
        String title = p.get("title"), type = p.get("responseType");
        Map<String, List<String>> levels = s.constraints.location.get(p.get("building"));
        if (title == null || title.trim().isEmpty() || type == null || p.get("description") == null
                || p.get("date") == null || p.get("startTime") == null || p.get("endTime") == null || p.get("reward") == null) {
            return m("status", "error", "Details", "missing details");
        }
        if (title.length() > s.constraints.titleLimit) {
            return m("status", "error", "Details", "title too long");
        }
        if (levels == null || !levels.containsKey(p.get("level"))) {
            return m("status", "error", "Details", "invalid location");
        }
        double reward = Double.parseDouble(p.get("reward"));
        if (reward <= 0 || reward > u.balance) {
            return m("status", "error", "Details", "insufficient balance");
        }
        Task t = new Task();
        t.taskId = nextId(100, s.tasks, x -> ((Task) x).taskId);
        t.ownerId = u.id;
        t.taskTitle = title;
        t.taskDesc = p.get("description");
        t.date = p.get("date");
        t.beginTime = clock(p.get("startTime"));
        t.finishTime = clock(p.get("endTime"));
        t.Building = p.get("building");
        t.Levels = p.get("level");
        t.Regions = p.get("region");
        t.resultType = type;
        t.incentive = reward;
        t.numpeople = 1;
        t.choices = p.get("booleanString");
        if (type.startsWith("num")) {
            t.min = Integer.parseInt(p.get("numericalMin").trim());
            t.max = Integer.parseInt(p.get("numericalMax").trim());
        }
        u.balance -= reward;
        s.tasks.add(t);
        return m("status", "ok", "Details", "success");
    }

    /** The owner's created tasks, each with its latest result. */
    static Object created(String uid) {
        user(uid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Task t : s.tasks) {
            if (!t.deleted && uid.equals(t.ownerId)) {
                Map<String, Object> row = row(t, latest(t.taskId));
                row.putIfAbsent("taskStatus", left(t) < t.numpeople ? "accepted" : "open");
                rows.add(row);
            }
        }
        return m("status", "ok", "Details", rows);
    }

    static Object deleteCreated(String uid, String tid) {
        Task t = task(tid);
        if (!t.ownerId.equals(uid)) {
            return m("status", "error", "Details", "not the owner");
        }
        t.deleted = true;
        int done = 0;
        for (Sub sub : s.submissions) {
            done += sub.taskId.equals(tid) ? 1 : 0;
        }
        for (User u : s.users) {
            u.todo.remove(tid);
        }
        s.referrals.removeIf(r -> r.taskId.equals(tid) && r.status.equals("pending"));
        user(uid).balance += t.incentive * (t.numpeople - done);
        return m("status", "ok", "Details", "deleted");
    }

    /** The owner rejects the task's latest result with the comment as reason. */
    static Object report(String tid, String comment) {
        Sub sub = latest(tid);
        if (find(tid) == null || sub == null || sub.status.equals("rejected")) {
            return m("status", "error", "Details", "no result to report");
        }
        if (sub.status.equals("approved")) {
            user(sub.user).balance -= find(tid).incentive;
        }
        sub.status = "rejected";
        sub.reason = comment;
        sub.reportStatus = "reported";
        return m("status", "ok", "Details", "reported");
    }

    static Object referCheck(String uid, String tid) {
        User u = user(uid);
        int pending = 0;
        for (Referral r : s.referrals) {
            pending += r.nominator.equals(uid) && r.status.equals("pending") ? 1 : 0;
        }
        String why = u.buddies.isEmpty() ? "Sorry, you do not have anyone to refer to. Please add more friends"
                : ref(null, uid, tid, "approved") != null ? "Sorry, you can't further offload a task referred to you"
                : ref(uid, null, tid, "pending") != null ? "Sorry, you have already off loaded this task, pending for acceptances"
                : pending >= s.maxRefers ? "Sorry, you can't refer as you had meet the max refer limit"
                : !u.todo.contains(tid) ? "task not in to-do list" : null;
        return why == null ? m("status", "success", "Details", "can refer") : m("status", "error", "Details", why);
    }

    static Object nominate(String from, String to, String tid) {
        User me = user(from);
        Task t = task(tid);
        if (ref(from, to, tid, null) != null) {
            return m("status", "error", "Details", "you have already nominated this task to xyz");
        }
        if (!me.buddies.contains(to) || !me.todo.contains(tid) || user(to).todo.contains(tid)
                || submitted(to, tid) || to.equals(t.ownerId)) {
            return m("status", "error", "Details", "You can't refer this task, please choose another friend");
        }
        Referral r = new Referral();
        r.taskId = tid;
        r.nominator = from;
        r.nominee = to;
        r.status = "pending";
        r.create_time = LocalDateTime.now().format(STAMP);
        s.referrals.add(r);
        return m("status", "success", "Details", "nominated");
    }

    /** Accepting moves the task from the nominator's to-do list to the nominee's. */
    static Object answerReferral(String uid, String tid, String nominator, boolean accept) {
        User u = user(uid);
        Referral r = ref(nominator, uid, tid, "pending");
        Task t = find(tid);
        String why = r == null ? "no record in referral table"
                : t == null || t.deleted || expired(t) ? "validity expired"
                : !accept ? null
                : u.todo.contains(tid) ? "already accepted"
                : submitted(uid, tid) ? "already performed"
                : u.todo.size() >= s.maxTasks ? "quota completed" : null;
        if (why != null) {
            return m("status", "failure", "Details", why);
        }
        r.status = accept ? "approved" : "rejected";
        if (accept) {
            for (Referral other : s.referrals) {
                if (other != r && other.taskId.equals(tid) && other.nominator.equals(nominator) && other.status.equals("pending")) {
                    other.status = "rejected";
                }
            }
            user(nominator).todo.remove(tid);
            u.todo.add(tid);
        }
        return m("status", "success", "Details", r.status);
    }

    static Object referrals(String uid) {
        user(uid);
        List<Map<String, Object>> sent = new ArrayList<>(), received = new ArrayList<>();
        for (Referral r : s.referrals) {
            if (r.nominator.equals(uid) || r.nominee.equals(uid)) {
                Task t = find(r.taskId);
                Map<String, Object> row = row(t, null);
                row.putAll(m("ownerId", t.ownerId, "nominator", r.nominator, "nominatorEmail", user(r.nominator).email,
                        "nominee", r.nominee, "nomineeEmail", user(r.nominee).email, "status", r.status,
                        "completeTimebegin", t.beginTime, "create_time", r.create_time,
                        "location", t.Building + " " + t.Levels + " " + t.Regions, "location_id", t.Building + "-" + t.Levels,
                        "numpeople", String.valueOf(t.numpeople), "peopleleft", String.valueOf(left(t))));
                (r.nominator.equals(uid) ? sent : received).add(row);
            }
        }
        return m("status", "ok", "nominated_by_tasks", sent, "nominated_to_tasks", received);
    }

    static Object invites(String uid) {
        user(uid);
        List<Map<String, Object>> sent = new ArrayList<>(), received = new ArrayList<>();
        for (Invite i : s.invites) {
            if (i.nominator.equals(uid) || i.nominee.equals(uid)) {
                boolean mine = i.nominator.equals(uid);
                String other = user(mine ? i.nominee : i.nominator).email;
                (mine ? sent : received).add(m("nominator", i.nominator, "nominee", i.nominee, "request_id", i.request_id,
                        "request_status", i.request_status, "prefix", other.substring(0, other.indexOf('@'))));
            }
        }
        return m("status", "success", "sent", sent, "received", received);
    }

    static Object invite(String email, String uid) {
        User me = user(uid), to = email == null ? null : byEmail(email);
        boolean before = false;
        for (Invite i : s.invites) {
            before |= to != null && !i.request_status.equals("rejected")
                    && (i.nominator.equals(uid) && i.nominee.equals(to.id) || i.nominator.equals(to.id) && i.nominee.equals(uid));
        }
        String why = to == null ? "Not a valid user"
                : to == me ? "You cannot nominate yourself"
                : before || me.buddies.contains(to.id) ? "nominee nominated before"
                : me.buddies.size() >= s.maxBuddies ? "Nominator cannot add anymore friends"
                : to.buddies.size() >= s.maxBuddies ? "Nominee cannot add anymore friends" : null;
        if (why != null) {
            return m("status", "fail", "Details", why);
        }
        Invite i = new Invite();
        i.request_id = nextId(1, s.invites, x -> ((Invite) x).request_id);
        i.nominator = uid;
        i.nominee = to.id;
        i.request_status = "pending";
        s.invites.add(i);
        return m("status", "success", "Details", "invite sent");
    }

    /** request_status is "approve" or "reject"; approval makes the two users buddies. */
    static Object updateInvite(Map<String, String> p) {
        boolean approve = "approve".equals(p.get("request_status"));
        Invite i = null;
        for (Invite x : s.invites) {
            if (x.request_id.equals(p.get("request_id")) && x.nominee.equals(p.get("nominee")) && x.request_status.equals("pending")) {
                i = x;
            }
        }
        if (i == null || !approve && !"reject".equals(p.get("request_status"))) {
            return m("status", "failure", "Details", approve ? "CannotSetToApprove" : "CannotSetToReject");
        }
        if (approve) {
            User a = user(i.nominator), b = user(i.nominee);
            if (b.buddies.size() >= s.maxBuddies) {
                return m("status", "failure", "Details", "NomineeFriendLimitExceeded");
            }
            if (a.buddies.size() >= s.maxBuddies) {
                return m("status", "failure", "Details", "NominatorFriendLimitExceeded");
            }
            a.buddies.add(b.id);
            b.buddies.add(a.id);
        }
        i.request_status = approve ? "approved" : "rejected";
        return m("status", "success", "Details", i.request_status);
    }

    static String leaderboard(String uid) {
        List<User> users = new ArrayList<>(s.users);
        users.sort((a, b) -> Double.compare(b.balance, a.balance));
        StringBuilder h = new StringBuilder("<html><body><h2>Leaderboard</h2><table>");
        for (int i = 0; i < users.size(); i++) {
            User u = users.get(i);
            String name = u.email.substring(0, u.email.indexOf('@')) + (u.id.equals(uid) ? " (you)" : "");
            h.append("<tr><td>").append(i + 1).append("</td><td>").append(name).append("</td><td>$")
                    .append(money(u.balance)).append("</td></tr>");
        }
        return h.append("</table></body></html>").toString();
    }

    /** One task as a ViewTaskDetails object, with the result fields of sub when given. */
    static Map<String, Object> row(Task t, Sub sub) {
        Map<String, Object> r = m("taskId", t.taskId, "taskTitle", t.taskTitle, "taskDesc", t.taskDesc,
                "beginTime", t.beginTime, "finishTime", t.finishTime, "incentive", money(t.incentive),
                "Building", t.Building, "Levels", t.Levels, "Regions", t.Regions, "resultType", t.resultType,
                "gold_task", t.gold_task, "bundleId", t.bundleId, "bundleIncentive", t.bundleIncentive,
                "bundleTaskSequence", t.bundleTaskSequence);
        if (sub != null) {
            r.putAll(m("taskStatus", sub.status, "result", sub.result, "reason", sub.reason, "reportStatus", sub.reportStatus));
        }
        return r;
    }

    static Map<String, Object> list(List<Task> ts) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Task t : ts) {
            rows.add(row(t, null));
        }
        return m("status", "ok", "Details", rows);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                r.put((String) kv[i], kv[i + 1]);
            }
        }
        return r;
    }

    static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, p.get(k));
        }
        return r;
    }

    static User user(String id) {
        for (User u : s.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        throw new IllegalArgumentException("unknown user " + id);
    }

    static User byEmail(String email) {
        for (User u : s.users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    static Task find(String id) {
        for (Task t : s.tasks) {
            if (t.taskId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** A task that still exists. */
    static Task task(String id) {
        Task t = find(id);
        if (t == null || t.deleted) {
            throw new IllegalArgumentException("unknown task " + id);
        }
        return t;
    }

    static List<Task> bundle(String id) {
        List<Task> r = new ArrayList<>();
        for (Task t : s.tasks) {
            if (!t.deleted && t.bundleId != -1 && String.valueOf(t.bundleId).equals(id)) {
                r.add(t);
            }
        }
        if (r.isEmpty()) {
            throw new IllegalArgumentException("unknown bundle " + id);
        }
        return r;
    }

    /** The referral matching the given parts; a null part matches any. */
    static Referral ref(String nominator, String nominee, String tid, String status) {
        for (Referral r : s.referrals) {
            if ((nominator == null || r.nominator.equals(nominator)) && (nominee == null || r.nominee.equals(nominee))
                    && r.taskId.equals(tid) && (status == null || r.status.equals(status))) {
                return r;
            }
        }
        return null;
    }

    static boolean submitted(String uid, String tid) {
        for (Sub sub : s.submissions) {
            if (sub.user.equals(uid) && sub.taskId.equals(tid)) {
                return true;
            }
        }
        return false;
    }

    static Sub latest(String tid) {
        Sub last = null;
        for (Sub sub : s.submissions) {
            last = sub.taskId.equals(tid) ? sub : last;
        }
        return last;
    }

    /** Places left: the task's people less those holding it and those who sent a result. */
    static int left(Task t) {
        int n = t.numpeople;
        for (User u : s.users) {
            n -= u.todo.contains(t.taskId) ? 1 : 0;
        }
        for (Sub sub : s.submissions) {
            n -= sub.taskId.equals(t.taskId) ? 1 : 0;
        }
        return n;
    }

    /** A task with a date (created tasks) expires at its finish time on that day. */
    static boolean expired(Task t) {
        return t.date != null && LocalDateTime.now().isAfter(
                LocalDate.parse(t.date, DateTimeFormatter.ofPattern("d-M-yyyy")).atTime(LocalTime.parse(t.finishTime, CLOCK)));
    }

    static boolean same(String answer, String result) {
        try {
            return Double.parseDouble(answer) == Double.parseDouble(result);
        } catch (NumberFormatException e) {
            return answer.trim().equalsIgnoreCase(result);
        }
    }

    /** "14:7" becomes "02:07 PM", the form the task lists use. */
    static String clock(String hm) {
        return LocalTime.parse(hm.trim(), DateTimeFormatter.ofPattern("H:m")).format(CLOCK);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String nextId(int floor, List<?> items, java.util.function.Function<Object, String> id) {
        int max = floor - 1;
        for (Object item : items) {
            max = Math.max(max, Integer.parseInt(id.apply(item)));
        }
        return String.valueOf(max + 1);
    }
}
