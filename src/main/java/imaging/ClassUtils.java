/*
 * Finds classes by package name, in class path directories or in a jar, and can narrow them to
 * concrete subtypes of a given type. It also loads images by calling a static getImage method on a
 * factory class found by name through the context class loader. Any failure on that path,
 * including a missing class, comes back as an IOException.
 */
package imaging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassUtils
{

  /**
   * With this set to true, the assert lines are skipped whatever the JVM's assertion setting is.
   */
  private static final boolean ASSERTIONS_OFF = true;

  /**
   * Walks dir recursively and turns each .class file into a class name under packageName. For
   * example, dir/sub/Foo.class with package a.b gives a.b.sub.Foo. A missing dir gives an empty
   * list.
   */
  public static List<Class<?>> findClasses(File dir, String packageName)
      throws ClassNotFoundException
  {
    List<Class<?>> classes = new ArrayList<Class<?>>();

    if (!dir.exists())
      return classes;


    for (File file : dir.listFiles())
    {
      if (file.isDirectory())
      {
        if (!ASSERTIONS_OFF) assert !file.getName().contains(".");
        classes.addAll(findClasses(file, packageName + "." + file.getName()));
      }
      else if (file.getName().endsWith(".class"))
      {
        // Class.forName loads and initializes the class with this class's loader. A name it cannot
        // find throws ClassNotFoundException, which ends the whole scan.
        Class<?> clazz = Class.forName(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
        classes.add(clazz);
      }
    }
    return classes;
  }

  /**
   * Putting the classes in a set drops duplicates, such as one class found under two class path
   * roots.
   */
  public static Set<Class<?>> getClassSet(String packageName)
      throws ClassNotFoundException, IOException
  {
    Class<?>[] classes = findClassesInPackage(packageName);
    Set<Class<?>> classSet = new HashSet<Class<?>>(Arrays.asList(classes));
    return classSet;
  }

  public static Dimensions loadImageByPath(String imagePath)
      throws IOException
  {
    Dimensions dims = null;
    try
    {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Class imgFactoryClass = cl.loadClass("com.zebra.sdk.graphics.ZebraImageFactory");
      Method method = imgFactoryClass.getMethod("getImage", new Class[]{String.class});
      // The method is static, so the target is null. Its return value is cast to Dimensions, and a
      // failed cast also ends up as an IOException below.
      dims = (Dimensions) method.invoke(null, new Object[]{imagePath});

    }
    catch (Exception e)
    {
      // getCause is null when the failure did not come from the invoked method itself, for example
      // when the class is missing; e itself is the error then.
      Throwable cause = e.getCause() == null ? e : e.getCause();
      throw new IOException(cause.getLocalizedMessage(), cause);
    }
    return dims;
  }

  /**
   * Looks up the package directory as a resource. For a jar URL it scans every jar entry;
   * otherwise it scans each directory returned by getResources. The first matching resource
   * decides which route is taken.
   */
  public static Class<?>[] findClassesInPackage(String packageName)
      throws ClassNotFoundException, IOException
  {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    if (!ASSERTIONS_OFF) assert classLoader != null;
    String path = packageName.replace('.', '/');
    // resource is null when the package path is not found: no classes then.
    URL resource = classLoader.getResource(path);
    ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
    if (resource == null)
      return new Class[0];

    if (resource.getProtocol().equals("jar"))
    {
      // build jar file name, then loop through zipped entries
      String jarFileName = URLDecoder.decode(resource.getFile(), "UTF-8");
      // The file part of a jar URL looks like file:/x/app.jar!/a/b. Dropping the first five
      // characters and everything from ! onward leaves /x/app.jar.
      jarFileName = jarFileName.substring(5, jarFileName.indexOf("!"));
      JarFile jf = new JarFile(jarFileName);
      Enumeration<JarEntry> jarEntries = jf.entries();

      while (jarEntries.hasMoreElements())
      {
        String entryName = (jarEntries.nextElement()).getName();
        // extract class name
        if (entryName.startsWith(path) && entryName.length() > (path.length() + 5) && entryName.endsWith(".class"))
        {
          String className = entryName.replace('/', '.');
          className = className.substring(0, className.length() - 6);
          classes.add(Class.forName(className));
        }
      }
      jf.close();
    }
    else
    {
      // loop through files in classpath
      Enumeration<URL> fileEnum = classLoader.getResources(path);
      ArrayList<File> dirs = new ArrayList<File>();
      while (fileEnum.hasMoreElements())
      {
        URL fileResource = fileEnum.nextElement();
        // The URL's path is percent-encoded (a space is %20); the URI decodes it.
        dirs.add(new File(URI.create(fileResource.toString()).getPath()));
      }
      for (File directory : dirs)
      {
        classes.addAll(findClasses(directory, packageName));
      }
    }
    return classes.toArray(new Class[classes.size()]);
  }

  /**
   * Keeps classes that are not abstract and are assignable to clazz, including clazz itself when
   * it is concrete. Interfaces carry the abstract modifier, so they are removed.
   */
  public static Set<Class<?>> findSubclasses(String packageName, Class<?> clazz)
      throws ClassNotFoundException, IOException
  {
    Set<Class<?>> s = getClassSet(packageName);

    for (Iterator<Class<?>> itr = s.iterator(); itr.hasNext();)
    {
      Class<?> c = itr.next();

      if (!Modifier.isAbstract(c.getModifiers()) && clazz.isAssignableFrom(c))
        continue;

      itr.remove();
    }

    return s;
  }

  /**
   * Takes the same reflective route as loadImageByPath but passes the stream. The stream is not
   * closed here.
   */
  public static Dimensions loadImage(InputStream inputStream)
      throws IOException
  {
    Dimensions dims = null;
    try
    {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Class imgFactoryClass = cl.loadClass("com.zebra.sdk.graphics.ZebraImageFactory");
      Method method = imgFactoryClass.getMethod("getImage", new Class[]{InputStream.class});
      dims = (Dimensions) method.invoke(null, new Object[]{inputStream});
    }
    catch (Exception e)
    {
      // Same as above: getCause is null for failures outside the invoked method.
      Throwable cause = e.getCause() == null ? e : e.getCause();
      throw new IOException(cause.getLocalizedMessage(), cause);
    }
    return dims;
  }

}
