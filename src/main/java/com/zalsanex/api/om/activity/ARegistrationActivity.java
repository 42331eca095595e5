/*
 * Activity with no fields of its own; it carries only the base type, timestamp and member.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("RegistrationActivity")
public class ARegistrationActivity extends AAbstractActivity {
    @Override
    public String getType() { return super.getType(); }
}
