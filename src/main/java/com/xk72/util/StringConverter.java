package com.xk72.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Converts request-style strings into typed values by trying, in order, a String constructor, a
 * static valueOf(String) and a static fromString(String) on the target type.
 */
public class StringConverter {
  private static final Class<?>[] stringClassParam = new Class<?>[] { String.class };
  
  private static HashMap<Class<?>, Class<?>> propertyConversionClassMappings = new HashMap<Class<?>, Class<?>>();
  
  static {
    propertyConversionClassMappings.put(boolean.class, Boolean.class);
    propertyConversionClassMappings.put(int.class, Integer.class);
    propertyConversionClassMappings.put(double.class, Double.class);
    propertyConversionClassMappings.put(float.class, Float.class);
    propertyConversionClassMappings.put(byte.class, Byte.class);
    propertyConversionClassMappings.put(short.class, Short.class);
    propertyConversionClassMappings.put(long.class, Long.class);
  }
  
  /**
   * When set, empty strings are converted to null values instead. Defaults to true.
   */
  private boolean emptyToNull = true;
  
  public Object convert(final String s, Class<?> type) throws ConversionException {
    if (s == null) return null;
    
    if (emptyToNull && s.length() == 0) return null;
    
    // attempt to translate primitive types to their wrapper class types
    Class<?> wrapped = propertyConversionClassMappings.get(type);
    
    if (wrapped != null) {
      type = wrapped;
    }
    
    if (type == String.class || type == Object.class) {
      // no need to convert an Object or String type
      return s;
    }
    
    // String objects are assumed to be compatible with the class specified by type;
    // each way of conversion is tried in turn
    Throwable cause = null;
    
    // attempt to call Constructor
    try {
      Constructor<?> cons = type.getConstructor(stringClassParam);
      return cons.newInstance(new Object[] { s });
    } catch (NoSuchMethodException wapi) {
      // no constructor
    } catch (SecurityException sgh) {
      cause = sgh;
    } catch (InstantiationException inst) {
      cause = inst;
    } catch (IllegalAccessException iae) {
      cause = iae;
    } catch (IllegalArgumentException iae) {
      cause = iae;
    } catch (InvocationTargetException ite) {
      // The exception thrown by the constructor itself, for example a NumberFormatException for
      // "abc" into Integer, is kept as the cause rather than the reflection wrapper.
      cause = ite.getTargetException();
    }
    
    // attempt to call valueOf(String)
    try {
      Method valueOf = type.getMethod("valueOf", stringClassParam);
      return valueOf.invoke(null, new Object[] { s });
    } catch (NoSuchMethodException nsm) {
      // no valueOf(String) defined
    } catch (SecurityException sd) {
      cause = sd;
    } catch (IllegalAccessException ill) {
      cause = ill;
    } catch (InvocationTargetException ite) {
      cause = ite.getTargetException();
    }
    
    // attempt to call fromString(String)
    try {
      Method fromString = type.getMethod("fromString", stringClassParam);
      return fromString.invoke(null, new Object[] { s });
    } catch (NoSuchMethodException nas) {
      // All three methods of conversion failed, could not convert to an arg of type
    } catch (SecurityException sgh) {
      cause = sgh;
    } catch (IllegalAccessException iae) {
      cause = iae;
    } catch (InvocationTargetException ite) {
      cause = ite.getTargetException();
    }
    
    throw new ConversionException("Could not convert String to " + type.getName(), cause);
  }
  
  public Object convert(String[] s, Class<?> type) throws ConversionException {
    // Accepts either the array type or its element type; int[].class and int.class both target int
    // elements.
    if (type.isArray()) {
      type = type.getComponentType();
    }
    
    // attempt to translate primitive types to their wrapper class types
    Class<?> wrapped = propertyConversionClassMappings.get(type);
    
    // The wrapper type supplies the constructor or valueOf, while the unmapped type still sets the
    // array's element type, so an int target yields an int[] filled through Integer.
    if (wrapped == null) {
      wrapped = type;
    }
    
    Throwable cause = null;
    
    if (type == String.class) {
      // The caller's array is modified in place here and when trimming below; the String case
      // returns the same array instance.
      if (emptyToNull) {
        for (int i = 0; i < s.length; i++) {
          if (s[i] != null && s[i].length() == 0) {
            // empty strings are assigned the value of null
            s[i] = null;
          }
        }
      }
    }
    else if (type == Object.class) {
      // no conversion necessary under any circumstance
      return s;
    } 
    else {
      // String objects are assumed to be compatible with the class specified by type; the 
      // wrapper class supplies the constructor or valueOf(String), while the array keeps the
      // element type. Each way of conversion is tried in turn
      
      // attempt to call Constructor
      try {
        Constructor<?> cons = wrapped.getConstructor(stringClassParam);
        return convert(s, type, cons);
      } catch (NoSuchMethodException wapi) {
        // no constructor
      } catch (SecurityException sgh) {
        cause = sgh;
      } catch (InstantiationException inst) {
        cause = inst;
      } catch (IllegalAccessException iae) {
        cause = iae;
      } catch (IllegalArgumentException iae) {
        cause = iae;
      } catch (InvocationTargetException ite) {
        cause = ite.getTargetException();
      }
      
      // attempt to call valueOf(String)
      try {
        Method valueOf = wrapped.getMethod("valueOf", stringClassParam);
        return convert(s, type, valueOf);
      } catch (NoSuchMethodException nsm) {
        // no valueOf(String) defined
      } catch (SecurityException sd) {
        cause = sd;
      } catch (IllegalAccessException ill) {
        cause = ill;
      } catch (InvocationTargetException ite) {
        cause = ite.getTargetException();
      }
      
      // attempt to call fromString(String)
      try {
        // fromString is looked up on the element type rather than the wrapper; for non-primitive
        // types the two are the same class.
        Method fromString = type.getMethod("fromString", stringClassParam);
        return convert(s, type, fromString);
      } catch (NoSuchMethodException nas) {
        // All 3 methods of conversion failed, could not convert to an arg of type
      } catch (SecurityException sgh) {
        cause = sgh;
      } catch (IllegalAccessException iae) {
        cause = iae;
      } catch (InvocationTargetException ite) {
        cause = ite.getTargetException();
      }
      
      throw new ConversionException("Could not convert String to " + type.getName(), cause);
    }
    
    return s;
  }
  
  protected Object convert(String[] s, Class<?> type, Constructor<?> cons) throws IllegalAccessException, InvocationTargetException, InstantiationException {
    // Entries that are null, or empty while emptyToNull is set, are left at the array default:
    // null for object arrays, zero or false for primitive arrays.
    Object array = Array.newInstance(type, s.length);
    
    boolean trim = shouldTrim(type);
    
    for (int i = 0; i < s.length; i++) {
      if (s[i] != null) {
        if (trim) {
          // Trimming lets " 42 " parse as a number; with emptyToNull, an all-blank value then
          // counts as empty.
          s[i] = s[i].trim();
        }
        
        if (!emptyToNull || s[i].length() > 0) {
          Array.set(array, i, cons.newInstance(new Object[] { s[i] }));
        }
      }
    }
    
    return array;
  }
  
  private boolean shouldTrim(Class<?> type) {
    // Number types and boolean types can safely be trimmed
    return Number.class.isAssignableFrom(type) || Boolean.class.isAssignableFrom(type) || type.isPrimitive();
  }
  
  protected Object convert(String[] s, Class<?> type, Method method) throws IllegalAccessException, InvocationTargetException {
    Object array = Array.newInstance(type, s.length);
    boolean trim = shouldTrim(type);
    
    for (int i = 0; i < s.length; i++) {
      if (s[i] != null) {
        if (trim) {
          s[i] = s[i].trim();
        }
        
        if (!emptyToNull || s[i].length() > 0) {
          Array.set(array, i, method.invoke(null, new Object[] { s[i] }));
        }
      }
    }
    
    return array;
  }
  
  /**
   * Unwraps an array of wrapper objects and provides a primitive array instead
   */
  protected Object unwrap(Object[] wrapped) throws ConversionException {
    // Each unwrap throws NullPointerException if any element is null. Byte[] has no branch and is
    // rejected like any other unsupported type.
    if (wrapped instanceof Boolean[]) {
      boolean[] unwrapped = new boolean[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Boolean) wrapped[i]).booleanValue();
      return unwrapped;
    } else if (wrapped instanceof Integer[]) {
      int[] unwrapped = new int[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Integer) wrapped[i]).intValue();
      return unwrapped;
    } else if (wrapped instanceof Double[]) {
      double[] unwrapped = new double[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Double) wrapped[i]).doubleValue();
      return unwrapped;
    } else if (wrapped instanceof Float[]) {
      float[] unwrapped = new float[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Float) wrapped[i]).floatValue();
      return unwrapped;
    } else if (wrapped instanceof Short[]) {
      short[] unwrapped = new short[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Short) wrapped[i]).shortValue();
      return unwrapped;
    } else if (wrapped instanceof Long[]) {
      long[] unwrapped = new long[wrapped.length];
      for (int i = 0; i < wrapped.length; i++) unwrapped[i] = ((Long) wrapped[i]).longValue();
      return unwrapped;
    } else {
      throw new ConversionException("Cannot unwrap array of type " + wrapped.getClass().getName());
    }
  }

  public boolean isEmptyToNull() {
    return emptyToNull;
  }

  public void setEmptyToNull(boolean emptyToNull) {
    this.emptyToNull = emptyToNull;
  }
  
}
