package com.zalvoto.nvms2.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's side of ARouter under Robolectric. On a device ARouter finds its generated route tables by reading the
 * APK's dex files; here there are none, so the class path is searched for them instead.
 * Registered for every test and the launcher in robolectric.properties.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowRouteClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith(path + "/") && name.endsWith(".class")) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
        }
        return classNames;
    }
}
