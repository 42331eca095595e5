/*
 * Lists the launcher icons a user can pick, each tied to an id string. componentName turns that id
 * into a full component name by putting the package prefix in front of it. AppIconsAdapter shows
 * these entries as rows and hands the chosen one back through its callback.
 */
package com.zalsanex.zalsanex.ui.fragments.user

/**
 * AppIconsAdapter uses id as each icon row's identifier, so every entry's id must stay distinct.
 */
enum class AppIcon(val id: String) {
    /**
     * Primary has no "_icon_" suffix, so its component name is
     * "com.zalsanex.zalsanex.MainActivity".
     */
    Primary(id = "MainActivity"),
    BlackSwan(id = "MainActivity_icon_blackswan"),
    TheGrey(id = "MainActivity_icon_thegrey"),
    WhiteSquall(id = "MainActivity_icon_whitesquall"),
    LegoBatman(id = "MainActivity_icon_legobatman"),
    BlueVelvet(id = "MainActivity_icon_bluevelvet"),
    TheColorPurple(id = "MainActivity_icon_thecolorpurple"),
    GreenRoom(id = "MainActivity_icon_greenroom"),
    Twilight(id = "MainActivity_icon_twilight"),
    MysteriousSkin(id = "MainActivity_icon_mysteriousskin"),
    ButImACheerleader(id = "MainActivity_icon_butimacheerleader"),
    PrettyInPink(id = "MainActivity_icon_prettyinpink"),
    LittleMissSunshine(id = "MainActivity_icon_littlemisssunshine"),
    TheWolfOfSnowHollow(id = "MainActivity_icon_thewolfofsnowhollow"),
    TheNeonDemon(id = "MainActivity_icon_theneondemon"),
    ColorOutOfSpace(id = "MainActivity_icon_coloroutofspace"),
    Horrorville(id = "MainActivity_icon_horrorville"),
    ThereWillBeBlood(id = "MainActivity_icon_therewillbeblood"),
    BlackChristmas(id = "MainActivity_icon_blackchristmas"),
    WhiteChristmas(id = "MainActivity_icon_whitechristmas"),
    Valentines(id = "MainActivity_icon_valentines"),
    Backrooms(id = "MainActivity_icon_backrooms"),
    Obsession(id = "MainActivity_icon_obsession"),
    LaLaLand(id = "MainActivity_icon_lalaland"),
    IntoTheSpiderVerse(id = "MainActivity_icon_intothespiderverse"),
    AcrossTheSpiderVerse(id = "MainActivity_icon_acrossthespiderverse"),
    Barbie(id = "MainActivity_icon_barbie"),
    Oppenheimer(id = "MainActivity_icon_oppenheimer"),
    DreamBig(id = "MainActivity_icon_dreambig"),
    Pride(id = "MainActivity_icon_pride"),
    /**
     * componentName only appends id, so PrideProgress gives
     * "com.zalsanex.zalsanex.MainActivity_icon_pride_progress".
     */
    PrideProgress(id = "MainActivity_icon_pride_progress"),
    PrideLesbian(id = "MainActivity_icon_pride_lesbian"),
    PrideGayMen(id = "MainActivity_icon_pride_gaymen"),
    PrideBisexual(id = "MainActivity_icon_pride_bisexual"),
    PrideTransgender(id = "MainActivity_icon_pride_transgender");


    /**
     * Fully qualified component name, e.g. BlackSwan gives
     * "com.zalsanex.zalsanex.MainActivity_icon_blackswan".
     */
    val componentName: String
        get() = "com.zalsanex.zalsanex.$id"
}
