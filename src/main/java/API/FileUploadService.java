/*
 * Declares a Retrofit multipart POST that sends one file plus user and task ids, then delivers the
 * stored result asynchronously to the callback.
 */
package API;

import model.storeResult;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface FileUploadService {
    @Multipart
    @POST("/upload_image/result")
    void upload(
            @Part("uploaded") TypedFile file,
            @Part("uid") String userId,
            @Part("tid") String taskId,
            Callback<storeResult> callback
    );

}
