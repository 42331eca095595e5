package com.zalsanex.api.om;

/**
 * {
 * @codegen.elem.desc.values
 * VALUE {{Crew}} represents an enum value of "Crew".
 * VALUE {@code Patron} represents an enum value of "Patron".
 * VALUE {@code Pro} represents an enum value of "Pro".
 * VALUE {@code Member} represents an enum value of "Member".
 * VALUE {@code Alum} represents an enum value of "Alum".
 * VALUE {@code Hq} represents an enum value of "Hq".
 * }
 */
public enum MemberStatusEnum {
    Crew, Patron, Pro, Member, Alum, Hq
}
