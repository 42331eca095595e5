/*
 * Enumerates four poster display modes, with DEFAULT set to None. getCode returns the constant
 * name, and getLabel chooses display text based on which modes are offered.
 */
package com.zalsanex.om;

import java.util.List;

public enum PosterMode {
    All,
    Yours,
    Theirs,
    None;

    public static final PosterMode DEFAULT = PosterMode.None;


    public String getCode() {
        return this.name();
    }

    public String getLabel(List<PosterMode> allModes) {
        switch (this) {
            case All:
                // With exactly two offered modes that include None, All acts as an on/off switch:
                // [All, None] gives "Enabled", while [All, Yours, None] gives "Show anyone’s".
                if (allModes.size() == 2 && allModes.contains(None)) {
                    return "Enabled";
                } else {
                    return "Show anyone’s";
                }
            case Yours:
                return "Show yours";
            case Theirs:
                return "Show theirs";
            case None:
                return "Disabled";
        }
        return "Unknown Option";
    }
}
