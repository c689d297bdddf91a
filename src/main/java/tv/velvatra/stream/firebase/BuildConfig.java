package tv.velvatra.stream.firebase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.velvatra.stream.firebase";

  public static final String BUILD_TYPE = "release";

  public static final String PARENT_LIB_PACKAGE_NAME = "tv.velvatra.lib";

  public static final String VELVATRA_FIREBASE_APP_ID = "YOUR_FIREBASE_APP_ID";

  public static final String VELVATRA_FIREBASE_DATABASE_URL = "https://sample-project.firebaseio.example";

  public static final String VELVATRA_FIREBASE_API = "iq+OfbVGFDWga52rijHYG1CAcxbAyw50Jygvl7QdjKvRa97q5PiJYouakaxKyuSjFomED8UF572UESBN5K5tQw==";

  public static final String VELVATRA_FIREBASE_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

  public static final String VELVATRA_STORAGE_BUCKET_FOLDER_PATH = "gs://sample-project.appspot.example";

  public static final String VELVATRA_PROJECT_ID = "sample-project";

  public static final String VELVATRA_UPLOAD_FOLDER = "affiliates";

  public static final String VELVATRA_MY_BUCKET = "sample-video-bucket";

  public static final String VELVATRA_UPLOADS_BUCKET = "sample-uploads-bucket";
}
