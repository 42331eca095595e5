package com.zalsanex.api.om;

/**
 * {
 * @codegen.elem.desc.values
 * VALUE {{Active}} represents an enum value of "Active".
 * VALUE {@code Locked} represents an enum value of "Locked".
 * VALUE {@code Memorialized} represents an enum value of "Memorialized".
 * }
 */
public enum AccountStatusEnum {
    Active, Locked, Memorialized
}
