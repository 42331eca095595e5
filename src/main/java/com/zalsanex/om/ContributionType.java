/*
 * Defines the kinds of film credit, with each constant bundling display labels, page phrases and a
 * list of "Department,Job" alias strings. The constructor stores these ten values unchanged and
 * the getters return them, except that the short-label getters fall back to the full label when
 * the short one is empty. Two static lookups map outside data onto a constant:
 * fromDepartmentAndJob joins a department and a job with a comma and checks the result against
 * every constant's aliases, while fromId matches the id string. Both scan in declaration order,
 * return the first hit, and return null when nothing matches.
 */
package com.zalsanex.om;

public enum ContributionType {
    /**
     * Arguments follow the constructor's order: legacy flag, id, singular and plural labels, short
     * singular and plural labels, search-page phrase, film-page title, film-page phrase, then
     * aliases. Because the short labels here are empty, getSingularShort and getPluralShort return
     * "Director" and "Directors".
     */
    Director(true, "director", "Director", "Directors",
            "", "",
            "Director of", "Films directed by", "by this director",
            new String[] { "Directing,Director" }),
    CoDirector(true, "co-director", "Co-Director", "Co-Directors",
            "", "",
            "Co-Director of", "Films co-directed by", "by this director",
            new String[] { "Directing,Co-Director" }),
    /**
     * The short labels are non-empty, so getSingularShort returns "Asst. Director" instead of the
     * full singular. The three aliases map plain, first and second assistant directors onto this
     * one constant.
     */
    AssistantDirector(false, "assistant-director", "Assistant Director", "Assistant Directors",
            "Asst. Director", "Asst. Directors",
            "Assistant director for", "Films assistant directed by", "by this assistant director",
            new String[] { "Directing,Assistant Director", "Directing,First Assistant Director", "Directing,Second Assistant Director" }),
    /**
     * Aliases may cross departments. For example, fromDepartmentAndJob("Visual Effects",
     * "Animation Director") builds "Visual Effects,Animation Director", which matches here, so
     * that job counts as additional directing rather than visual effects.
     */
    AdditionalDirecting(false, "additional-directing", "Additional Directing", "Additional Directing",
            "Add. Directing", "Add. Directing",
            "Additional directing for", "Films with additional directing by", "with additional directing by this director",
            new String[] { "Directing,Second Unit Director", "Visual Effects,Animation Director" }),

    /**
     * With an empty alias array, fromDepartmentAndJob can never return Actor; it is reached only
     * through fromId("actor") or by direct reference.
     */
    Actor(true, "actor", "Actor", "Actors",
            "", "",
            "Star of", "Films starring", "with this actor",
            new String[] {  }),

    Producer(true, "producer", "Producer", "Producers",
            "", "",
            "Producer of", "Films produced by", "by this producer",
            new String[] { "Production,Producer", "Production,Co-Producer", "Production,Associate Producer" }),
    ExecutiveProducer(false, "executive-producer", "Executive Producer", "Executive Producers",
            "Exec. Producer", "Exec. Producers",
            "Executive producer of", "Films executive produced by", "by this executive producer",
            new String[] { "Production,Executive Producer", "Production,Executive Co-Producer", "Production,Co-Executive Producer"}),

    Writer(true, "writer", "Writer", "Writers",
            "", "",
            "Writer of", "Films written by", "by this writer",
            new String[] { "Writing,Story", "Writing,Screenplay", "Writing,Writer", "Writing,Co-Writer", "Writing,Teleplay",
                    "Writing,Script", "Writing,Dialogue", "Writing,Scenario Writer", "Writing,Screenstory" }),

    OriginalWriter(false, "original-writer", "Original Writer", "Original Writers",
            "", "",
            "Original writer of", "Films originally written by", "by this writer",
            new String[] { "Writing,Novel", "Writing,Author", "Writing,Original Story", "Writing,Original Film Writer", "Writing,Adaptation",
                    "Writing,Book", "Writing,Short Story", "Writing,Characters", "Writing,Comic Book", "Writing,Graphic Novel",
                    "Writing,Musical", "Writing,Opera","Writing,Theatre Play" }),

    Casting(false, "casting", "Casting", "Casting",
            "", "",
            "Casting for", "Films cast by", "with casting by this artist",
            new String[] { "Production,Casting" , "Production,Casting Director", "Production,Casting Producer", "Production,Casting Associate"}),

    Editor(true, "editor", "Editor", "Editors",
            "", "",
            "Editor for", "Films edited by", "edited by this editor",
            new String[] { "Editing,Editor", "Editor,Supervising Film Editor", "Editor,First Assistant Editor", "Editor,Co-Editor"}),

    Cinematography(true, "cinematography", "Cinematography", "Cinematography",
            "", "",
            "Cinematography for", "Films shot by", "shot by this cinematographer",
            new String[] { "Camera,Director of Photography", "Crew,Cinematography" }),
    /**
     * Aliases are compared literally, so the job text must include the double quotes around the
     * letter, as in "A" Camera Operator under department Camera.
     */
    CameraOperator(false, "camera-operator", "Camera Operator", "Camera Operators",
            "", "", "Camera operator for", "Films with camera operation by", "with camera operation by this artist",
            new String[] { "Camera,Focus Puller", "Camera,Steadicam Operator",
                    "Camera,Camera Operator", "Camera,\"A\" Camera Operator", "Camera,\"B\" Camera Operator", "Camera,\"C\" Camera Operator", "Camera,\"D\" Camera Operator" }),
    Lighting(false, "lighting", "Lighting", "Lighting",
            "", "", "Lighting technician for", "Films with lighting by", "with lighting by this artist",
            new String[] { "Lighting,Gaffer", "Lighting,Additional Gaffer",
                    "Lighting,Lighting Artist", "Lighting,Lighting Director", "Lighting,Lighting Supervisor",
                    "Lighting,Chief Lighting Technician", "Lighting,Lighting Technician" }),
    AdditionalPhotography(false, "additional-photography", "Additional Photography", "Additional Photography",
            "Add. Photography", "Add. Photography",
            "Additional photography for", "Films with additional photography by", "with additional photography by this artist",
            new String[] { "Camera,Additional Camera", "Camera,Additional Photography", "Camera,Additional Director of Photography",
                    "Camera,Second Unit Director of Photography", "Camera,Assistant Camera", "Camera,Drone Cinematographer"}),

    ProductionDesign(true, "production-design", "Production Design", "Production Design",
            "", "",
            "Production designer for", "Films with production design by", "with production design by this artist",
            new String[] { "Art,Production Design", "Production,Production Designer" }),
    ArtDirection(true, "art-direction", "Art Direction", "Art Direction",
            "", "",
            "Art director for", "Films with art direction by", "with art direction by this artist",
            new String[] { "Art,Art Direction", "Art,Supervising Art Director", "Art,Assistant Art Director",
                    "Art,Co-Art Director", "Art,Conceptual Design" }),
    SetDecoration(true, "set-decoration", "Set Decoration", "Set Decoration",
            "", "",
            "Set decorator for", "Films with set decoration by", "with set decoration by this artist",
            new String[] { "Art,Set Decoration", "Art,Set Decoration Buyer", "Art,Set Designer", "Art,Set Supervisor",
                    "Art,Set Dresser", "Art,Set Dressing Supervisor", "Art,Set Dressing Manager" }),
    SpecialEffects(false, "special-effects", "Special Effects", "Special Effects",
            "", "",
            "Special effects artist for", "Films with special effects by", "with special effects by this artist",
            new String[] { "Crew,Special Effects", "Crew,Special Effects Manager", "Crew,Special Effects Technician",
                    "Crew,Special Effects Supervisor", "Crew,Special Effects Coordinator", "Crew,Key Special Effects" }),
    /**
     * Matching uses the whole joined string, so the last entry, filed under the Crew department,
     * is a separate key from any Visual Effects job with a similar name.
     */
    VisualEffects(true, "visual-effects", "Visual Effects", "Visual Effects",
            "", "",
            "Visual effects artist for", "Films with visual effects by", "with visual effects by this artist",
            new String[] { "Visual Effects,Animation Department Coordinator", "Visual Effects,Lead Animator", "Visual Effects,Animation Supervisor",
                    "Visual Effects,Creature Design", "Visual Effects,Mechanical & Creature Designer", "Visual Effects,VFX Artist",
                    "Visual Effects,VFX Production Coordinator", "Visual Effects,VFX Supervisor", "Visual Effects,Visual Effects", "Visual Effects,Visual Effects Producer",
                    "Visual Effects,Visual Effects Supervisor", "Visual Effects,Supervising Animation Director", "Crew,Visual Effects Art Director" }),
    TitleDesign(false, "title-design", "Title Design", "Title Design",
            "", "",
            "Title designer for", "Films with title design by", "with title design by this artist",
            new String[] { "Art,Main Title Designer", "Art,Title Designer", "Crew,Title Graphics" }),

    Stunts(false, "stunts", "Stunts", "Stunts",
            "", "",
            "Stunts for", "Films with stunts by", "with stunts by this artist",
            new String[] { "Crew,Stunts", "Crew,Stunt Coordinator", "Crew,Stunt Double", "Crew,Stunt Driver",
                    "Crew,Utility Stunts", "Crew,Fight Choreographer", "Crew,Martial Arts Choreographer" }),
    Choreography(false, "choreography", "Choreography", "Choreography",
            "", "",
            "Choreography for", "Films with choreography by", "with choreography by this artist",
            new String[] { "Crew,Choreographer", "Crew,Associate Choreographer" }),

    Composer(true, "composer", "Composer", "Composers",
            "", "",
            "Composer of", "Films with music composed by", "with music by this composer",
            new String[] { "Sound,Original Music Composer", "Sound,Music", "Sound,Main Title Theme Composer" }),
    Songs(false, "songs", "Songs", "Songs",
            "", "",
            "Songs for", "Films with songs by", "with songs by this artist",
            new String[] { "Sound,Songs", "Sound,Vocals", "Sound,Theme Song Performance", "Writing,Lyricist" }),
    Sound(true, "sound", "Sound", "Sound",
            "", "",
            "Sound for", "Films with sound by", "with sound by this artist",
            new String[] { "Sound,Sound Designer", "Sound,Sound Director", "Sound,Sound Editor",
                    "Sound,Sound Effects Editor", "Sound,Sound Engineer", "Sound,Sound Mixer",
                    "Sound,Production Sound Mixer", "Sound,Sound Re-Recording Mixer", "Sound,Supervising Sound Editor",
                    "Sound,Supervising Dialogue Editor", "Sound,Supervising ADR Editor",
                    "Sound,Supervising Sound Effects Editor", "Sound,Sound Recordist", "Sound,Sound",
                    "Sound,Sound Supervisor", "Sound,Production Sound Mixer",
                    "Sound,Foley", "Sound,Foley Artist", "Sound,Foley Editor", "Sound,Foley Mixer", "Sound,Foley Recordist",
                    "Sound,Foley Recording Engineer" }),

    Costumes(true, "costume-design", "Costume Design", "Costume Design",
            "", "",
            "Costume design for", "Films with costumes designed by", "with costumes designed by this artist",
            new String[] { "Costume & Make-Up,Costume Design", "Costume & Make-Up,Costume Designer", "Costume & Make-Up,Co-Costume Designer",
                    "Costume & Make-Up,Shoe Design" }),
    MakeUp(true, "makeup", "Makeup", "Makeup",
            "", "",
            "Makeup for", "Films with makeup by", "with makeup by this artist",
            new String[] { "Costume & Make-Up,Makeup Department Head", "Costume & Make-Up,Key Makeup Artist",
                    "Costume & Make-Up,Makeup Artist", "Costume & Make-Up,Makeup & Hair", "Costume & Make-Up,Makeup Supervisor",
                    "Costume & Make-Up,Makeup Designer", "Costume & Make-Up,Makeup Effects", "Costume & Make-Up,Makeup Effects Designer",
                    "Costume & Make-Up,Prosthetics", "Costume & Make-Up,Prosthetic Designer",
                    "Costume & Make-Up,Prosthetic Makeup Artist", "Costume & Make-Up,Special Effects Makeup Artist" }),
    Hairstyling(false, "hairstyling", "Hairstyling", "Hairstyling",
            "", "",
            "Hairstyling for", "Films with hairstyling by", "with hairstyling by this artist",
            new String[] { "Costume & Make-Up,Hair Department Head", "Costume & Make-Up,Hair Designer",
                    "Costume & Make-Up,Hairstylist", "Costume & Make-Up,Hairdresser", "Costume & Make-Up,Key Hair Stylist",
                    "Costume & Make-Up,Key Hairdresser", "Costume & Make-Up,Wig Designer", "Costume & Make-Up,Wigmaker" }),

    /**
     * Like Actor, Studio has no aliases and is found only through fromId("studio"). The semicolon
     * ends the constant list before the fields.
     */
    Studio(true, "studio", "Studio", "Studios",
            "", "",
            "Studio for", "Films produced by", "for this studio",
            new String[]{ });


    /**
     * Per-constant flag returned by isLegacySupported; nothing in this enum branches on it.
     */
    private boolean legacySupported;
    /**
     * Lowercase hyphenated key that fromId matches exactly and case-sensitively, so "Director"
     * finds nothing while "director" finds Director.
     */
    private String id;
    private String singular;
    private String plural;
    /**
     * An empty string means no abbreviation. These fields must not be null, because the short
     * getters call isEmpty on them.
     */
    private String singularShort;
    private String pluralShort;
    /**
     * The three page phrases are returned verbatim by their getters, with no fallback, unlike the
     * short labels.
     */
    private String searchPageContext;
    private String filmPageTitle;
    private String filmPageContext;
    /**
     * Each entry is a department, a comma, then a job; fromDepartmentAndJob compares its joined
     * string against this very array.
     */
    private String[] aliases;


    /**
     * Stores each argument as given, with no checks. Every constant above passes non-null strings
     * and arrays, which the getters and lookups rely on.
     */
    ContributionType(boolean legacySupported, String id, String singular, String plural, String singularShort, String pluralShort,
                     String searchPageContext, String filmPageTitle, String filmPageContext, String[] aliases) {
        this.legacySupported = legacySupported;
        this.id = id;
        this.singular = singular;
        this.plural = plural;
        this.singularShort = singularShort;
        this.pluralShort = pluralShort;
        this.searchPageContext = searchPageContext;
        this.filmPageTitle = filmPageTitle;
        this.filmPageContext = filmPageContext;
        this.aliases = aliases;
    }

    public boolean isLegacySupported() {
        return this.legacySupported;
    }

    public String getId() {
         return id;
    }

    public String getSingular() { return singular; }

    public String getPlural() { return plural; }

    /**
     * Falls back on the full label when no short one was given: AdditionalDirecting yields "Add.
     * Directing", while Director yields "Director".
     */
    public String getSingularShort() { return singularShort.isEmpty() ? singular : singularShort; }

    public String getPluralShort() { return pluralShort.isEmpty() ? plural : pluralShort; }

    public String getSearchPageContext() { return searchPageContext; }

    public String getFilmPageTitle() { return filmPageTitle; }

    public String getFilmPageContext() { return filmPageContext; }

    /**
     * Returns the enum's own array, not a copy. Callers must not write to it, since
     * fromDepartmentAndJob reads the same array for every later lookup.
     */
    public String[] getAliases() { return aliases; }

    public static ContributionType fromDepartmentAndJob(String department, String job) {
        // The null check comes before joining; without it, string concatenation would build text
        // such as "null,Director" and search for that instead.
        if (department == null || job == null) {
            return null;
        }

        // The comma join mirrors the alias format. For example, ("Directing", "Co-Director") gives
        // "Directing,Co-Director", which misses Director's only alias and matches CoDirector's.
        String s = department + "," + job;
        // Constants are scanned in declaration order and the first exact, case-sensitive match is
        // returned, so an alias listed under two constants would resolve to the earlier one. A
        // pair matching nothing falls through to null.
        for (ContributionType type : values()) {
            for (int i = 0; i < type.getAliases().length; i++) {
                if (type.getAliases()[i].equals(s)) {
                    return type;
                }
            }
        }
        return null;
    }

    public static ContributionType fromId(String id) {
        for (ContributionType type : values()) {
            // type.id is never null, so this call cannot throw. A null or unknown argument simply
            // matches no constant, and the method returns null.
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

}
