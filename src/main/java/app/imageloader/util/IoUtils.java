package app.imageloader.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

  private static final int DEFAULT_BUFFER_SIZE = 1195;

  /**
   * 将输入流复制到输出流
   *
   * @throws IOException Exceptions from {@link InputStream#read(byte[], int, int)} and {@link
   *                     OutputStream#write(byte[], int, int)}
   */
  public static void copyStream(InputStream is, OutputStream os) throws IOException {
    byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
    int count;
    // Copies until read returns -1. Neither stream is flushed or closed here, so the caller still
    // owns both.
    while ((count = is.read(bytes, 0, DEFAULT_BUFFER_SIZE)) != -1) {
      os.write(bytes, 0, count);
    }
  }

  /**
   * 悄悄关闭 {@link Closeable}，忽略任何异常
   *
   * @param closeable 要关闭的对象
   */
  public static void closeSilently(Closeable closeable) {
    try {
      // A null argument throws NullPointerException here, which is caught, so null is tolerated.
      closeable.close();
    } catch (Exception e) { // NOSONAR
      // Do nothing
    }
  }
}
