package com.zalsanex.api.om;

/**
 * {Represents metadata for a Zalsanex theme.
 * @codegen.elem.desc.elements
 * ELEMENT {{code}} Code of the theme.
 * ELEMENT {@code name} Name of the theme.
 * }
 */
public interface ZalsanexTheme {
    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);
}
