/*
 * Maps each ContributionType case to three strings: a lowercase hyphenated identifier, a role
 * phrase for display, and a singular label. All three are `when` expressions with no else branch,
 * so a new case has to be given a branch in each one. In every one of them the Unknown case
 * returns its own `value` unchanged.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ContributionType

/**
 * Most identifiers are the case name in hyphenated lowercase (CoDirector gives "co-director").
 * Costumes and MakeUp are exceptions, so the identifier cannot be derived from the case name by a
 * rule.
 */
val ContributionType.id: String
    get() = when (this) {
        ContributionType.Story -> "story"
        ContributionType.Actor -> "actor"
        ContributionType.Studio -> "studio"
        ContributionType.Director -> "director"
        ContributionType.CoDirector -> "co-director"
        ContributionType.AssistantDirector -> "assistant-director"
        ContributionType.AdditionalDirecting -> "additional-directing"
        ContributionType.Producer -> "producer"
        ContributionType.ExecutiveProducer -> "executive-producer"
        ContributionType.Writer -> "writer"
        ContributionType.OriginalWriter -> "original-writer"
        ContributionType.Casting -> "casting"
        ContributionType.Editor -> "editor"
        ContributionType.Cinematography -> "cinematography"
        ContributionType.CameraOperator -> "camera-operator"
        ContributionType.Lighting -> "lighting"
        ContributionType.AdditionalPhotography -> "additional-photography"
        ContributionType.ProductionDesign -> "production-design"
        ContributionType.ArtDirection -> "art-direction"
        ContributionType.SetDecoration -> "set-decoration"
        ContributionType.SpecialEffects -> "special-effects"
        ContributionType.VisualEffects -> "visual-effects"
        ContributionType.TitleDesign -> "title-design"
        ContributionType.Stunts -> "stunts"
        ContributionType.Choreography -> "choreography"
        ContributionType.Composer -> "composer"
        ContributionType.Songs -> "songs"
        ContributionType.Sound -> "sound"
        // Gives "costume-design", not "costumes", so the identifier does not follow the case name
        // here.
        ContributionType.Costumes -> "costume-design"
        // Gives "makeup", not "make-up".
        ContributionType.MakeUp -> "makeup"
        ContributionType.Hairstyling -> "hairstyling"
        ContributionType.Creator -> "creator"
        is ContributionType.Unknown -> value
    }

/**
 * Each phrase is meant to be followed by a title, and the preposition changes from role to role
 * ("Actor in", "Director of", "Editor for"). Unknown has no preposition and returns its raw value.
 */
val ContributionType.roleDisplayString: String
    get() = when (this) {
        // Story is matched by equality and the other cases by type check. For an object case, both
        // forms select the same branch.
        ContributionType.Story -> "Story for"
        is ContributionType.Actor -> "Actor in"
        is ContributionType.Studio -> "Studio for"
        is ContributionType.Director -> "Director of"
        is ContributionType.CoDirector -> "Co-Director of"
        is ContributionType.AssistantDirector -> "Assistant director for"
        is ContributionType.AdditionalDirecting -> "Additional directing for"
        is ContributionType.Producer -> "Producer of"
        is ContributionType.ExecutiveProducer -> "Executive producer of"
        is ContributionType.Writer -> "Writer of"
        is ContributionType.OriginalWriter -> "Original writer of"
        is ContributionType.Casting -> "Casting for"
        is ContributionType.Editor -> "Editor for"
        is ContributionType.Cinematography -> "Cinematographer for"
        is ContributionType.CameraOperator -> "Camera operator for"
        is ContributionType.Lighting -> "Lighting technician for"
        is ContributionType.AdditionalPhotography -> "Additional photography for"
        is ContributionType.ProductionDesign -> "Production designer for"
        is ContributionType.ArtDirection -> "Art director for"
        is ContributionType.SetDecoration -> "Set decorator for"
        is ContributionType.SpecialEffects -> "Special effects artist for"
        is ContributionType.VisualEffects -> "Visual effects artist for"
        is ContributionType.TitleDesign -> "Title designer for"
        is ContributionType.Stunts -> "Stunts for"
        is ContributionType.Choreography -> "Choreography for"
        is ContributionType.Composer -> "Composer of"
        is ContributionType.Songs -> "Songs for"
        is ContributionType.Sound -> "Sound for"
        is ContributionType.Costumes -> "Costume design for"
        is ContributionType.MakeUp -> "Makeup for"
        is ContributionType.Hairstyling -> "Hairstyling for"
        is ContributionType.Creator -> "Creator of"
        is ContributionType.Unknown -> value
    }

/**
 * Some labels name the person ("Cinematographer", "Art Director") and others name the craft
 * ("Lighting", "Special Effects"). So a label is not always the role phrase minus its preposition:
 * Lighting gives "Lighting" here but "Lighting technician for" in roleDisplayString.
 */
val ContributionType.singular: String
    get() = when (this) {
        ContributionType.Story -> "Story"
        is ContributionType.Actor -> "Actor"
        is ContributionType.Studio -> "Studio"
        is ContributionType.Director -> "Director"
        is ContributionType.CoDirector -> "Co-Director"
        is ContributionType.AssistantDirector -> "Assistant Director"
        is ContributionType.AdditionalDirecting -> "Additional Directing"
        is ContributionType.Producer -> "Producer"
        is ContributionType.ExecutiveProducer -> "Executive Producer"
        is ContributionType.Writer -> "Writer"
        is ContributionType.OriginalWriter -> "Original Writer"
        is ContributionType.Casting -> "Casting"
        is ContributionType.Editor -> "Editor"
        is ContributionType.Cinematography -> "Cinematographer"
        is ContributionType.CameraOperator -> "Camera Operator"
        is ContributionType.Lighting -> "Lighting"
        is ContributionType.AdditionalPhotography -> "Additional Photography"
        is ContributionType.ProductionDesign -> "Production Designer"
        is ContributionType.ArtDirection -> "Art Director"
        is ContributionType.SetDecoration -> "Set Decorator"
        is ContributionType.SpecialEffects -> "Special Effects"
        is ContributionType.VisualEffects -> "Visual Effects"
        is ContributionType.TitleDesign -> "Title Design"
        is ContributionType.Stunts -> "Stunts"
        is ContributionType.Choreography -> "Choreography"
        is ContributionType.Composer -> "Composer"
        is ContributionType.Songs -> "Songs"
        is ContributionType.Sound -> "Sound"
        is ContributionType.Costumes -> "Costume Design"
        is ContributionType.MakeUp -> "Makeup"
        is ContributionType.Hairstyling -> "Hairstyling"
        is ContributionType.Creator -> "Creator"
        is ContributionType.Unknown -> value
    }
