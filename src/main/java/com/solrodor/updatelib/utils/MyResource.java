/*
 * Looks up a resource ID at runtime by reflection over the app's generated R class. It finds the
 * nested class whose simple name equals className, then reads its static int field named resID. It
 * returns 0 when either lookup fails.
 */
package com.solrodor.updatelib.utils;

import android.content.Context;

public class MyResource {

    /*获取R文件中的对象，得到对象ID*/
    public static int getIdByName(Context context, String className, String resID){
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName+".R");
            Class[] classes = r.getClasses();

            Class des_class = null;
            for(Class c : classes)
            {
                // Nested class names have the form outer$inner, so "pkg.R$layout" yields "layout".
                String name = c.getName().split("\\$")[1];
                if(name.equals(className)){
                    des_class = c;
                    break;
                }
            }

            // With no matching class, id stays 0, and a missing field throws and is caught, also
            // leaving 0.
            if(des_class != null)
              id = des_class.getField(resID).getInt(des_class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
