/*
 * Reports through reflection whether an object has a null property, reading each field declared on
 * its own class, not inherited ones, via a public getter and skipping names in ignoreField.
 */
package com.norrotia.tuya.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ObjectUtils {

  public static boolean hasNullProp(Object obj) {
    return hasNullProp(obj, null);
  }

  public static boolean hasNullProp(Object obj, List<String> ignoreField) {
    try {
      Class cls = obj.getClass();//得到类对象
      Field[] fields = cls.getDeclaredFields();//得到所有属性

      for (int i = 0; i < fields.length; i++) {
        String fieldName = fields[i].getName(); //获取属性的名字

        if (ignoreField != null && ignoreField.contains(fieldName)) {
          continue;
        }

        // The getter name is get plus the capitalised field name, or is for primitive boolean
        // fields, so open maps to isOpen and path to getPath.
        fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1); //将属性的首字符大写，方便构造get方法
        String fieldType = fields[i].getGenericType().toString(); //获取属性的类型

        String methodName = "get";
        if (fieldType.equals("boolean")) {
          methodName = "is";
        }

        // getMethod finds only public getters; a field without one throws NoSuchMethodException,
        // which the catch treats the same as a null property.
        Method m = obj.getClass().getMethod(methodName + fieldName);
        Object val = m.invoke(obj);
        if (val == null) { //调用getter方法获取属性值
          return true;
        }
      }

    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
      return true;
    }
    return false;
  }
}
