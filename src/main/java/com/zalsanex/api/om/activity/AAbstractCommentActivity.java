package com.zalsanex.api.om.activity;

import com.zalsanex.api.om.AAbstractComment;

/**
 * An activity about a comment; each subclass fixes the comment type and holds the comment itself.
 */
public abstract class AAbstractCommentActivity<C extends AAbstractComment> extends AAbstractActivity {

    /**
     * C fixes the comment subtype, so the compiler rejects a comment of another kind.
     */
    public abstract C getComment();

    public abstract void setComment(C comment);
}
