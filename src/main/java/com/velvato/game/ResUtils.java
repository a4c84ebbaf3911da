/*
 * Looks up Android resource IDs by name at runtime in the app's own package, so callers can reach
 * resources without compiling against the generated R class. Most methods pass a fixed type string
 * to Resources.getIdentifier, which returns 0 when no resource matches. Styleable lookups work
 * differently: declare-styleable arrays and indices are not runtime resources, so they are read by
 * reflection from the package's R$styleable class. The static isAndroidStudio flag decides whether
 * the three-argument styleable lookup uses reflection or returns the caller's default array.
 */
package com.velvato.game;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtils {
    /**
     * Shared global switch. When true, the three-argument getStyleablesIDByName skips reflection
     * and returns defId, so set it before the first lookup.
     */
    public static boolean isAndroidStudio = false;

    public static int getAttrIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "attr", ctx.getPackageName());
    }

    public static int getBoolIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "bool", ctx.getPackageName());
    }

    public static int getColorIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "color", ctx.getPackageName());
    }

    public static int getDimenByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "dimen", ctx.getPackageName());
    }

    public static int getDrawableResIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    public static int getIdResIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    public static int getIntegerByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "integer", ctx.getPackageName());
    }

    public static int getLayoutResIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
    }

    public static int getRawResIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
    }

    /**
     * Scans every public field of R$styleable and returns the int[] whose name equals name. Any
     * failure, such as a missing class or a bad cast, is swallowed, and null is returned when
     * nothing matches.
     */
    private static final int[] getResourceDeclareStyleableIntArray(Context ctx, String name) {
        // use reflection to access the resource class
        try {
            Field[] fields = Class.forName(ctx.getPackageName() + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    // The fields are static, so get(null) is enough. A field with this name that
                    // holds an int index rather than an array throws ClassCastException, which is
                    // caught below and gives null.
                    return (int[])f.get(null);
                }
            }
        } catch (Throwable t) {
        }
        return null;
    }

    public static int getStringResIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }

    public static int getStyleIDByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "style", ctx.getPackageName());
    }

    public static int getStyleableIDByName(Context ctx, String name) {
        // styleables are not runtime resources, so the index is read from R$styleable
        try {
            // Reads a single int index field, such as an attribute's position within a
            // declare-styleable. Any failure returns 0, which cannot be told apart from a real
            // index of 0.
            return Class.forName(ctx.getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Throwable t) {
        }
        return 0;
    }

    public static int[] getStyleablesIDByName(Context ctx, String name) {
        return getResourceDeclareStyleableIntArray(ctx, name);
    }

    /**
     * 获取Styleables资源ID
     *
     * @param ctx   Context
     * @param name  Styleables数组的名称
     * @param defId 默认的资源ID列表
     * @return 非AndroidStudio时返回通过反射得到的名称为name的Styleables数组，否则返回defId
     */
    public static int[] getStyleablesIDByName(Context ctx, String name, int[] defId) {
        if (!isAndroidStudio)
            return getResourceDeclareStyleableIntArray(ctx, name);
        else
            // 直接返回默认资源id
            return defId;
    }
}
