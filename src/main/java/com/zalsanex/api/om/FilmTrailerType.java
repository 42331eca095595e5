package com.zalsanex.api.om;

/**
 * {
 * @codegen.elem.desc.values
 * VALUE {{youtube}} represents an enum value of "youtube".
 * }
 */
public enum FilmTrailerType {
  youtube
}
