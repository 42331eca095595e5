/*
 * Rewrites HTML through a tag and attribute whitelist, using HtmlParser callbacks to rebuild the
 * output in a StringBuilder. For each tag, element() decides whether it is kept, escaped or
 * dropped. attribute() then filters each attribute through attrAllowed and the tag's Tag rules,
 * and endElement() closes the tag, adding any forced attributes the input did not supply. The
 * handler keeps flags between these callbacks, so it relies on the parser reporting element, then
 * that tag's attributes, then endElement. Configuration methods fill the allowed-tag map and the
 * global disallowed tag and attribute sets, all keyed in lower case.
 */
package com.xk72.util;

import com.xk72.lang.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFilter {

  /**
   * Maps a lower-cased tag name to its rules. When this map is empty, tagAllowed admits every tag
   * that is not in disallowedTags.
   */
  private Map<String, Tag> allowedTags = new HashMap<String, Tag>();
  /**
   * Checked before allowedTags, so a name here is rejected even if it was also allowed.
   */
  private Set<String> disallowedTags = new HashSet<String>();
  /**
   * Lower-cased attribute names that are rejected on every tag, before any per-tag rule is
   * consulted.
   */
  private Set<String> disallowedAttributes = new HashSet<String>();
  private boolean defaultAllowAllAttributes = false;
  /**
   * When true, a rejected tag is written back as escaped text. When false, the tag is dropped, and
   * cdata inside a dropped start tag is suppressed too.
   */
  private boolean encodeDisallowedTags = true;
  private boolean allowComments = true;

  private int tagsRemoved = 0;
  private int tagsEncoded = 0;
  private int attributesRemoved = 0;

  // http, https and mailto URLs, or relative ones (no scheme or character reference before the first '/', '?' or '#')
  private static final Pattern SAFE_URL = Pattern.compile("(https?|mailto):.*|[^:&/?#]*([/?#].*)?",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * Only a, img, td and th get attribute lists. The other tags have none, so Tag.attrAllowed lets
   * any attribute except on* handlers through on them, still subject to the href/src URL check. No
   * tags are disallowed and encodeDisallowedTags stays true, so other tags such as script come out
   * escaped rather than removed.
   */
  public static HtmlFilter defaultInstance() {
    HtmlFilter htmlFilter = new HtmlFilter();
    htmlFilter.allowTag(new Tag("b"));
    htmlFilter.allowTag(new Tag("i"));
    htmlFilter.allowTag(new Tag("p"));
    htmlFilter.allowTag(new Tag("a", new String[]{"href", "target"}));
    htmlFilter.allowTag(new Tag("strong"));
    htmlFilter.allowTag(new Tag("em"));
    htmlFilter.allowTag(new Tag("ul"));
    htmlFilter.allowTag(new Tag("ol"));
    htmlFilter.allowTag(new Tag("li"));
    htmlFilter.allowTag(new Tag("blockquote"));
    htmlFilter.allowTag(new Tag("hr"));
    htmlFilter.allowTag(new Tag("img", new String[]{"src", "border", "width", "height"}));
    htmlFilter.allowTag(new Tag("table"));
    htmlFilter.allowTag(new Tag("tr"));
    htmlFilter.allowTag(new Tag("td", new String[]{"colspan", "rowspan"}));
    htmlFilter.allowTag(new Tag("th", new String[]{"colspan", "rowspan"}));
    htmlFilter.allowTag(new Tag("br"));
    htmlFilter.allowTag(new Tag("div"));
    htmlFilter.allowTag(new Tag("span"));
    htmlFilter.allowTag(new Tag("pre"));
    htmlFilter.allowTag(new Tag("xmp"));
    htmlFilter.allowTag(new Tag("map"));
    htmlFilter.allowTag(new Tag("abbr"));
    htmlFilter.allowTag(new Tag("acronym"));
    // Registers h1 through h6.
    for (int i = 1; i <= 6; i++) {
      htmlFilter.allowTag(new Tag("h" + i));
    }
    htmlFilter.allowTag(new Tag("noscript"));
    return htmlFilter;
  }

  public String filter(String html) {
    return handleHtml(html);
  }

  private String handleHtml(String html) {

    final StringBuilder result = new StringBuilder();

    // The anonymous handler appends straight into result. Its fields hold state for the tag being
    // processed and for dropped tags enclosing the current position.
    new HtmlParser().parse(html, new HtmlParser.Handler() {

      // Depth of open start tags dropped while encodeDisallowedTags is false. Cdata is written
      // only at depth zero, and text callbacks are not affected by it.
      private int ignoreTagCdata;
      // Forced attributes still owed to the current start tag. attribute() removes each one the
      // input already supplied with an accepted value, and endElement() writes the rest.
      private Map<String, String> forcedAttributes = new LinkedHashMap<String, String>();
      private boolean ignoreTag;
      private boolean ignoreAttributes;
      private boolean encodeFullText;

      public void text(String text) {
        result.append(text);
      }

      public void cdata(String text) {
        if (ignoreTagCdata == 0) {
          result.append(text);
        }
      }

      // A kept comment is rebuilt from its body. With comments off, it becomes escaped raw text,
      // or vanishes if encodeDisallowedTags is also false.
      public void comment(String comment, String rawString) {
        if (allowComments) {
          result.append("<!--");
          result.append(comment);
          result.append("-->");
        } else if (encodeDisallowedTags) {
          result.append(HtmlParser.encodeText(rawString));
        }
      }

      public void element(String elementName, boolean endElement) {
        // Cleared first so forced attributes of a previous tag never leak into this one, including
        // into end tags, which never receive any.
        forcedAttributes.clear();
        if (tagAllowed(elementName)) {
          if (endElement) {
            result.append("</").append(elementName);
            // End tags take no attributes, so any the input carries are discarded.
            ignoreAttributes = true;
          } else {
            Map<String, String> forcedAtts = forcedAttributes(elementName);
            if (forcedAtts != null) {
              forcedAttributes.putAll(forcedAtts);
            }
            result.append("<").append(elementName);
            ignoreAttributes = false;
          }
        } else {
          // Neither branch writes anything yet. endElement() later either emits the escaped raw
          // tag or swallows it.
          if (encodeDisallowedTags) {
            encodeFullText = true;
            ignoreAttributes = true;
          } else {
            ignoreTag = true;
            ignoreAttributes = true;
          }
        }
      }

      public void attribute(String elementName, String attribute, String value, String rawString) {
        if (!ignoreAttributes && attrAllowed(elementName, attribute, value)) {
          result.append(' ').append(attribute);
          if (value != null) {
            // Only double quotes need escaping, because the value is written inside double quotes.
            result.append("=\"").append(value.replace("\"", "&quot;")).append("\"");
          }
          // Removing the name stops endElement() from adding the forced attribute a second time.
          forcedAttributes.remove(attribute);
        }
      }

      // Finishes the tag begun by element() and resets the one-shot flags so the next tag starts
      // clean.
      public void endElement(String elementName, boolean endElement, boolean closeElement, String rawString) {
        if (encodeFullText) {
          result.append(HtmlParser.encodeText(rawString));
          encodeFullText = false;
          ignoreTag = false;
        } else if (ignoreTag) {
          ignoreTag = false;
          // A dropped opening tag deepens the cdata suppression, and its end tag undoes it. A
          // self-closed tag opens nothing, so the depth is unchanged. Example: dropped
          // <x><y></y></x> rises to 2 and falls back to 0, so cdata between them is not written.
          if (!endElement && !closeElement) {
            ignoreTagCdata++;
          } else if (endElement) {
            ignoreTagCdata--;
          }
        } else {
          // Forced values are written as stored. Those given through the Tag constructor's string
          // entries have already been lower-cased there.
          for (Map.Entry<String, String> forced : forcedAttributes.entrySet()) {
            result.append(" ").append(forced.getKey());
            if (forced.getValue() != null) {
              result.append("=\"").append(forced.getValue()).append("\"");
            }
          }
          if (closeElement) {
            result.append(" />");
          } else {
            result.append(">");
          }
        }
      }

    });

    return result.toString();
  }

  /**
   * Returns the Tag's own map, not a copy. The handler copies it with putAll, so clearing the
   * per-element map never touches the Tag.
   */
  private Map<String, String> forcedAttributes(String element) {
    Tag tag = allowedTags.get(element.toLowerCase());
    if (tag != null && tag.forcedAttributes != null) {
      return tag.forcedAttributes;
    } else {
      return null;
    }
  }

  /**
   * Example: with allowedTags holding only b, "B" passes and "i" fails. With allowedTags empty,
   * "i" passes unless disallowTag("i") was called.
   */
  private boolean tagAllowed(String element) {
    return !disallowedTags.contains(element.toLowerCase()) &&
      (allowedTags.isEmpty() || allowedTags.containsKey(element.toLowerCase()));
  }

  /**
   * Checks run from the global ban, through the URL check, to the tag's own rules, and the first
   * rejection wins. Attributes are only checked after tagAllowed passed, so tag is null here only
   * when allowedTags is empty; defaultAllowAllAttributes matters just in that case.
   */
  private boolean attrAllowed(String elementName, String attribute, String value) {
    if (disallowedAttributes.contains(attribute.toLowerCase())) {
      return false;
    } else if (isUrlAttribute(attribute) && value != null && !SAFE_URL.matcher(value.trim()).matches()) {
      return false;
    } else {
      Tag tag = allowedTags.get(elementName.toLowerCase());
      if (tag != null) {
        return tag.attrAllowed(attribute, value);
      } else {
        return defaultAllowAllAttributes && !isEventHandlerAttribute(attribute);
      }
    }
  }

  /**
   * Any name beginning with "on" in any case, such as onClick, counts as a handler.
   */
  private static boolean isEventHandlerAttribute(String attribute) {
    return attribute.toLowerCase().startsWith("on");
  }

  private static boolean isUrlAttribute(String attribute) {
    return attribute.equalsIgnoreCase("href") || attribute.equalsIgnoreCase("src");
  }

  public Tag addTag(Tag tag) {
    return allowTag(tag);
  }

  /**
   * Keyed by the lower-cased name, so registering the same name again replaces the earlier Tag and
   * its rules. The add* methods are aliases for the allow* ones.
   */
  public Tag allowTag(Tag tag) {
    allowedTags.put(tag.getName().toLowerCase(), tag);
    return tag;
  }

  public Tag addTag(String element) {
    return allowTag(element);
  }

  public Tag allowTag(String element) {
    Tag tag = new Tag(element);
    allowTag(tag);
    return tag;
  }

  public void addTags(String ... elements) {
    allowTags(elements);
  }

  public void allowTags(String ... elements) {
    for (String element : elements) {
      allowTag(element);
    }
  }

  public Tag addTag(String element, String[] allowedAttributes) {
    return allowTag(element, allowedAttributes);
  }

  public Tag allowTag(String element, String[] allowedAttributes) {
    return allowTag(element, allowedAttributes, null);
  }

  public Tag addTag(String element, String[] allowedAttributes, String[] disallowedAttributes) {
    return allowTag(element, allowedAttributes, disallowedAttributes);
  }

  public Tag allowTag(String element, String[] allowedAttributes, String[] disallowedAttributes) {
    return allowTag(element, allowedAttributes, disallowedAttributes, null);
  }

  public Tag addTag(String element, String[] allowedAttributes, String[] disallowedAttributes, String[] forcedAttributes) {
    return allowTag(element, allowedAttributes, disallowedAttributes, forcedAttributes);
  }

  public Tag allowTag(String element, String[] allowedAttributes, String[] disallowedAttributes, String[] forcedAttributes) {
    Tag tag = new Tag(element, allowedAttributes, disallowedAttributes, forcedAttributes);
    allowTag(tag);
    return tag;
  }

  /**
   * Returns the registered Tag so callers can add rules to it, or null if the name was never
   * allowed.
   */
  public Tag tag(String element) {
    return allowedTags.get(element.toLowerCase());
  }

  public void addDisallowedTag(String disallowedTag) {
    disallowTag(disallowedTag);
  }

  public void disallowTag(String disallowedTag) {
    disallowedTags.add(disallowedTag.toLowerCase());
  }
  
  public HtmlFilter withDisallowedTag(String disallowedTag) {
      disallowTag(disallowedTag);
      return this;
  }

  public void addDisallowedTags(String ... disallowedTags) {
    disallowTags(disallowedTags);
  }

  public void disallowTags(String ... disallowedTags) {
    for (int i = 0; i < disallowedTags.length; i++) {
      this.disallowedTags.add(disallowedTags[i].toLowerCase());
    }
  }
  
  public HtmlFilter withDisallowedTags(String ... disallowedTags) {
    disallowTags(disallowedTags);
    return this;
  }

  public void addDisallowedAttribute(String disallowedAttribute) {
    disallowAttribute(disallowedAttribute);
  }

  public void disallowAttribute(String disallowedAttribute) {
    disallowedAttributes.add(disallowedAttribute.toLowerCase());
  }
  
  public HtmlFilter withDisallowedAttribute(String disallowedAttribute) {
    disallowAttribute(disallowedAttribute);
    return this;
  }

  public void addDisallowedAttributes(String ... disallowedAttributes) {
    disallowedAttributes(disallowedAttributes);
  }

  public void disallowedAttributes(String ... disallowedAttributes) {
    for (int i = 0; i < disallowedAttributes.length; i++) {
      this.disallowedAttributes.add(disallowedAttributes[i].toLowerCase());
    }
  }
  
  public HtmlFilter withDisallowedAttributes(String ... disallowedAttributes) {
    disallowedAttributes(disallowedAttributes);
    return this;
  }

  public boolean isDefaultAllowAllAttributes() {
    return defaultAllowAllAttributes;
  }

  public void setDefaultAllowAllAttributes(boolean defaultAllowAllAttributes) {
    this.defaultAllowAllAttributes = defaultAllowAllAttributes;
  }
  
  public HtmlFilter withDefaultAllowAllAttributes(boolean defaultAllowAllAttributes) {
    this.defaultAllowAllAttributes = defaultAllowAllAttributes;
    return this;
  }

  public boolean isEncodeDisallowedTags() {
    return encodeDisallowedTags;
  }

  public void setEncodeDisallowedTags(boolean encodeDisallowedTags) {
    this.encodeDisallowedTags = encodeDisallowedTags;
  }
  
  public HtmlFilter withEncodeDisallowedTags(boolean encodeDisallowedTags) {
    this.encodeDisallowedTags = encodeDisallowedTags;
    return this;
  }

  public boolean isAllowComments() {
    return allowComments;
  }

  public void setAllowComments(boolean allowComments) {
    this.allowComments = allowComments;
  }

  public int getTagsRemoved() {
    return tagsRemoved;
  }

  public int getTagsEncoded() {
    return tagsEncoded;
  }

  public int getAttributesRemoved() {
    return attributesRemoved;
  }

  public static class Tag {

    private String name;
    private Set<String> allowedAttributes;
    private Map<String, Pattern> attributeValuePatterns;
    private Set<String> disallowedAttributes;
    private Map<String, String> forcedAttributes;

    public Tag(String name) {
      this(name, null, null);
    }

    public Tag(String name, String[] allowedAttributes) {
      this(name, allowedAttributes, null);
    }

    public Tag(String name, String[] allowedAttributes, String[] disallowedAttributes) {
      this(name, allowedAttributes, disallowedAttributes, null);
    }

    /**
     * Each list goes through the matching builder method, so the stored names end up in lower
     * case.
     */
    public Tag(String name, String[] allowedAttributes, String[] disallowedAttributes, String[] forcedAttributes) {
      this.name = name;
      if (allowedAttributes != null) {
        allowAttributes(allowedAttributes);
      }
      if (disallowedAttributes != null) {
        disallowAttributes(disallowedAttributes);
      }
      if (forcedAttributes != null) {
        // each entry is "name" or "name=value"; a blank value forces the bare attribute
        for (int i = 0; i < forcedAttributes.length; i++) {
          // The whole entry, value included, is lower-cased before splitting. Example:
          // "target=_blank" forces target with value _blank, while "rel=a=b" splits into three
          // parts and forces rel with no value.
          String[] x = forcedAttributes[i].toLowerCase().split("=");
          String value = x.length == 2 && !StringUtils.isBlank(x[1]) ? x[1] : null;
          forceAttribute(x[0], value);
        }
      }
    }

    public Tag allowAttributes(String ... attributeNames) {
      if (allowedAttributes == null) {
        allowedAttributes = new HashSet<String>();
      }
      for (int i = 0; i < attributeNames.length; i++) {
        allowedAttributes.add(attributeNames[i].toLowerCase());
      }
      return this;
    }

    public Tag disallowAttributes(String ... attributeNames) {
      if (disallowedAttributes == null) {
        disallowedAttributes = new HashSet<String>();
      }
      for (int i = 0; i < attributeNames.length; i++) {
        disallowedAttributes.add(attributeNames[i].toLowerCase());
      }
      return this;
    }

    public Tag forceAttribute(String attributeName, String value) {
      if (forcedAttributes == null) {
        forcedAttributes = new LinkedHashMap<String, String>();
      }
      forcedAttributes.put(attributeName.toLowerCase(), value);
      return this;
    }

    /**
     * The pattern must match the whole value, because attrAllowed uses matches().
     */
    public Tag attributeValueRegex(String attributeName, String regex) {
      if (attributeValuePatterns == null) {
        attributeValuePatterns = new HashMap<String, Pattern>();
      }
      attributeValuePatterns.put(attributeName.toLowerCase(), Pattern.compile(regex));
      return this;
    }

    /**
     * Forced attributes are checked first and their result is final, bypassing the allowed list.
     * Otherwise per-tag bans, then value patterns, then the allowed list decide.
     */
    boolean attrAllowed(String attributeName, String value) {

      if (forcedAttributes != null && forcedAttributes.containsKey(attributeName.toLowerCase())) {
        String forcedValue = forcedAttributes.get(attributeName.toLowerCase());
        if (forcedValue == null) {
          return StringUtils.isBlank(value);
        } else if (value != null) {
          // Matches only when the value carries its own quotes. Example: forced target=_blank
          // accepts _blank wrapped in double or single quotes, but not bare _blank.
          return value.equals("\"" + forcedValue + "\"") || value.equals("'" + forcedValue + "'");
        } else {
          return false;
        }
      } else if (disallowedAttributes != null && disallowedAttributes.contains(attributeName.toLowerCase())) {
        return false;
      } else if (attributeValuePatterns != null) {
        // Once any pattern is registered, every attribute without a value is rejected on this tag,
        // even one with no pattern of its own.
        if (value == null) {
          return false;
        } else {
          Pattern p = attributeValuePatterns.get(attributeName.toLowerCase());
          if (p != null) {
            Matcher m = p.matcher(value);
            if (!m.matches()) {
              return false;
            }
          }
        }
      }

      // With no allowed list, any attribute that is not an on* handler is accepted.
      if (allowedAttributes != null) {
        return allowedAttributes.contains(attributeName.toLowerCase());
      } else {
        return !isEventHandlerAttribute(attributeName);
      }
    }

    public String getName() {
      return name;
    }
  }

}
