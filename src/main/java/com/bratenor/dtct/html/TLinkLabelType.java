package com.bratenor.dtct.html;

/** How the link to a login's next page is labelled: by its text or by its image. */
public enum TLinkLabelType
{
    LLT_TEXT_LABEL,
    LLT_IMAGE_LABEL
}
