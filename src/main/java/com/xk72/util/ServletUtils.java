package com.xk72.util;

import com.xk72.lang.StaticMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ServletUtils {
  
  public static boolean isIncluded(HttpServletRequest request) {
    return request.getAttribute("javax.servlet.include.servlet_path") != null;
  }
  
  public static boolean isForwarded(HttpServletRequest request) {
    return request.getAttribute("javax.servlet.forward.servlet_path") != null;
  }
  
  public static String getIncludedRequestURI(HttpServletRequest request) {
    return (String) request.getAttribute("javax.servlet.include.request_uri");
  }
  
  public static String getIncludedServletPath(HttpServletRequest request) {
    return (String) request.getAttribute("javax.servlet.include.servlet_path");
  }

  public static String getIncludedPathInfo(HttpServletRequest request) {
    return (String) request.getAttribute("javax.servlet.include.path_info");
  }
  
  /**
   * Expands wildcards in the specified paths and returns a new string array of the result.
   */
  public static String[] expandPaths(String[] paths, ServletContext context) {
    // Each input path may expand to zero, one or many entries; results keep input order, with each
    // wildcard group sorted.
    List list = new ArrayList();
    
    for (String path : paths) {
      String[] expanded = expandPath(path, context);
      
      for (String exp : expanded) {
        list.add(exp);
      }
    }
    
    return (String[]) list.toArray(new String[list.size()]);
  }
  
  /**
   * Expands a '*' wildcard contained in the last segment of the specified path reference. (ie: /pages/*.jsp)
   * @return an array of Strings. If the path contains a wildcard, each String will be a distinct matching path. If the path contains no wildcard, then the array will contain a single element which is equal to the path parameter.
   */
  public static String[] expandPath(String path, ServletContext context) {
    // The wildcard is only honoured in the last path segment; a '*' in a directory segment is
    // passed through unchanged as a single literal path.
    if (com.xk72.lang.StringUtils.basename(path).indexOf('*') != -1) {
      // is wildcard reference
      Set paths = (Set) context.getResourcePaths(com.xk72.lang.StringUtils.dirname(path));
      
      // The container returns null when the directory has no resources, which yields an empty
      // array rather than an error.
      if (paths != null) {
        List toFilter = new ArrayList(paths);
        RegexUtils.filter(toFilter, Pattern.compile(RegexUtils.globToRegex(path)));
        // Resource paths come back as an unordered set, so sorting makes the expansion order
        // stable across calls and containers.
        Collections.sort(toFilter);
        return (String[]) toFilter.toArray(new String[toFilter.size()]);
      } else {
        return new String[0];
      }
    } else {
      return new String[] { path };
    }
  }
  
  /**
   * Maps parameters from the request object to a map. This will only retrieve the first 
   * parameter value for the named parameter.
   */
  public static Map<String, String> parameterValueMap(final ServletRequest request) {
    // The returned map is a live view: every get reads the request at call time, so later changes
    // to the request show through.
    return new StaticMap<String, String>() {
      public String get(Object key) {
        return request.getParameter((String) key);
      }
    };
  }
  
  /**
   * Maps parameters from the request object to a map. This is like parameterValueMap, except 
   * this returns a string array for each parameter in the request object.
   */
  public static Map<String, String[]> parameterValuesMap(final ServletRequest request) {
    return new StaticMap<String, String[]>() {
      public String[] get(Object key) {
        return request.getParameterValues((String) key);
      }
    };
  }
  
  /**
   * Maps any attributes available from the request object to a map
   */
  public static Map<String, ?> attributesMap(final ServletRequest request) {
    return new StaticMap<String, Object>() {
      public Object get(Object key) {
        return request.getAttribute((String) key);
      }
    };
  }

  /**
   * Maps any attributes available from the request's session, if one exists, to a map
   */
  public static Map<String, ?> sessionAttributesMap(final HttpServletRequest request) {
    return new StaticMap<String, Object>() {
      public Object get(Object key) {
        // getSession(false) is checked first so that a lookup never creates a session as a side
        // effect; the plain getSession() below then returns the existing one.
        if (request.getSession(false) != null) {
          return request.getSession().getAttribute((String) key);
        } else {
          return null;
        }
      }
    };
  }

  /**
   * Maps any attributes available from the context object to a map
   */
  public static Map<String, ?> attributesMap(final ServletContext context) {
    return new StaticMap<String, Object>() {
      public Object get(Object key) {
        return context.getAttribute((String) key);
      }
    };
  }

  /**
   * Maps headers from an HTTP servlet request object to a map
   */
  public static Map<String, String> headersMap(final HttpServletRequest request) {
    return new StaticMap<String, String>() {
      public String get(Object key) {
        return request.getHeader((String) key);
      }
    };
  }

  /**
   * Maps multiple headers from an HTTP servlet request object to a map
   */
  public static Map<String, Collection<?>> headerValuesMap(final HttpServletRequest request) {
    return new StaticMap<String, Collection<?>>() {
      public Collection<?> get(Object key) {
        // A header that is absent gives an empty list rather than null.
        return Collections.list(request.getHeaders((String) key));
      }
    };
  }

  /**
   * Maps init params defined in the context object to a map
   */
  public static Map<String, String> initParamMap(final ServletContext context) {
    return new StaticMap<String, String>() {
      public String get(Object key) {
        return context.getInitParameter((String) key);
      }
    };
  }

  /**
   * Maps cookies from an HTTP servlet request object to a map
   */
  public static Map<String, String> cookiesMap(final HttpServletRequest request) {
    return new StaticMap<String, String>() {
      public String get(Object key) {
        Cookie[] cookies = request.getCookies();
        
        if (cookies != null) {
          for (int i = 0; i < cookies.length; i++) {
            // The first cookie with a matching name wins; later cookies of the same name are
            // ignored. The key is compared with equals, so a non-String key never matches.
            if (cookies[i].getName().equals(key)) {
              return cookies[i].getValue();
            }
          }
        }
        
        return null;
      }
    };
  }
  
  public static Map<String, ?> requestMap(final ServletRequest request, final ServletContext context) {
    return new StaticMap<String, Object>() {
      public Object get(Object key) {
        // Keys mirror the implicit objects of the JSP expression language. The request-typed
        // entries return null when the request is not an HTTP request, and the context-backed
        // entries return null when no context was given.
        if (key.equals("param")) {
          // single-valued request parameters
          return parameterValueMap(request);
        } else if (key.equals("paramValues")) {
          // multiple-valued request parameters
          return parameterValuesMap(request);
        } else if (key.equals("request")) {
          // servlet request object
          return request;
        } else if (key.equals("requestScope")) {
          // request attributes
          return attributesMap(request);
        } else if (key.equals("sessionScope")) {
          // session attributes
          if (request instanceof HttpServletRequest) {
            return sessionAttributesMap((HttpServletRequest) request);
          }
        } else if (key.equals("applicationScope")) {
          // request context (ie: application object)
          if (context != null) {
            return attributesMap(context);
          }
        } else if (key.equals("header")) {
          // request headers
          if (request instanceof HttpServletRequest) {
            return headersMap((HttpServletRequest) request);
          }
        } else if (key.equals("headerValues")) {
          // multi-valued request headers
          if (request instanceof HttpServletRequest) {
            return headerValuesMap((HttpServletRequest) request);
          }
        } else if (key.equals("initParam")) {
          // application scope init param variables
          if (context != null) {
            return initParamMap(context);
          }
        } else if (key.equals("cookie")) {
          // request cookies
          if (request instanceof HttpServletRequest) {
            return cookiesMap((HttpServletRequest) request);
          }
        }
          
        // not found
        return null;
      }
    };
  }
  
}
