/*
 * Makes classes in an extra dex file loadable through the app's own class loader, using
 * reflection. A DexClassLoader opens the patch, and its dex element array is read from its
 * pathList. That array is merged in front of the app PathClassLoader's array, and the result is
 * written back into the app loader's pathList. loadDex checks that the file exists and swallows
 * every exception. injectDex does the same work but lets the reflection exceptions propagate.
 */
package prj.iyinghun.platform.sdk.hotfix;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class DexPatcher {

    public static void loadDex(Context context, String patchDexFile) {
        // A null path or a missing file returns without changing the class loader.
        if (null == patchDexFile || !(new File(patchDexFile)).exists()) {
            return;
        }
        try {
            // Casts to PathClassLoader; any other loader type throws ClassCastException, which the
            // catch below prints.
            PathClassLoader pathClassLoader = (PathClassLoader) context
                    .getClassLoader();
            Object dexElements = DexPatcher.getDexElements(DexPatcher.getPathList(pathClassLoader));
            // The dex optimizer output goes into the app's private "dex" directory.
            String optimizedDirectory = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            // The patch path is also passed as the native library search path. Parenting the
            // loader to the app loader lets the patch resolve the app's classes.
            DexClassLoader dexClassLoader = new DexClassLoader(patchDexFile, optimizedDirectory, patchDexFile, context.getClassLoader());
            Object otherDexElements = DexPatcher.getDexElements(DexPatcher.getPathList(dexClassLoader));
            // The patch elements come first in the merged array, so a class found in both the
            // patch and the app resolves to the patch copy.
            Object combined = DexPatcher.mergeArrays(dexElements, otherDexElements);
            Object pathList = DexPatcher.getPathList(pathClassLoader);
            Field field = pathList.getClass().getDeclaredField("dexElements");
            field.setAccessible(true);
            // Replacing the field swaps the whole array in one step, and later class lookups use
            // the merged list.
            field.set(pathList, combined);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Does not check whether the file exists. Reflection failures reach the caller, and runtime
     * exceptions such as ClassCastException escape unchecked.
     */
    public static void injectDex(Context context, String patchDexFile)
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        PathClassLoader pathClassLoader = (PathClassLoader) context
                .getClassLoader();
        Object dexElements = DexPatcher.getDexElements(DexPatcher.getPathList(pathClassLoader));
        String optimizedDirectory = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        DexClassLoader dexClassLoader = new DexClassLoader(patchDexFile, optimizedDirectory, patchDexFile, context.getClassLoader());
        Object otherDexElements = DexPatcher.getDexElements(DexPatcher.getPathList(dexClassLoader));
        Object combined = DexPatcher.mergeArrays(dexElements, otherDexElements);
        Object pathList = DexPatcher.getPathList(pathClassLoader);
        DexPatcher.setFieldValue(pathList, pathList.getClass(), "dexElements", combined);
    }

    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        // pathList is declared on BaseDexClassLoader and not on its subclasses, and
        // getDeclaredField does not search superclasses, so the lookup names that class
        // explicitly.
        return DexPatcher.getFieldValue(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDexElements(Object pathList)
            throws NoSuchFieldException, IllegalAccessException {
        // Uses the runtime class of the pathList object, so dexElements must be declared directly
        // on that class.
        return DexPatcher.getFieldValue(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getFieldValue(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    private static void setFieldValue(Object obj, Class<?> cl, String field,
                                      Object fieldValue) throws NoSuchFieldException,
            IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, fieldValue);
    }

    // Places the elements of arrayRight before those of arrayLeft
    private static Object mergeArrays(Object arrayLeft, Object arrayRight) {
        // The new array takes the element type of arrayRight; elements of arrayLeft must be
        // assignable to it, or Array.set throws.
        Class<?> componentType = arrayRight.getClass().getComponentType();
        int rightLength = Array.getLength(arrayRight);
        int totalLength = rightLength + Array.getLength(arrayLeft);
        Object result = Array.newInstance(componentType, totalLength);
        // Example: with a right length of 2 and a left length of 3, the total is 5. Indices 0 and
        // 1 copy right[0] and right[1], and indices 2 to 4 copy left[0] to left[2].
        for (int k = 0; k < totalLength; ++k) {
            if (k < rightLength) {
                Array.set(result, k, Array.get(arrayRight, k));
            } else {
                Array.set(result, k, Array.get(arrayLeft, k - rightLength));
            }
        }
        return result;
    }
}
