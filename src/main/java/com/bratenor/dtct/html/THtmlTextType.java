package com.bratenor.dtct.html;

/** Possible types of plain text items in HTML login configuration. */
public enum THtmlTextType
{
    /** Exact string. */
    HTT_LITERAL,
    
    /** Teplate for username. */
    HTT_USERAME,
    
    /** Teplate for password. */
    HTT_PASSWORD,
    
    /** Teplate for username with domain. */
    HTT_USERNAME_DOMAIN,
    
    /** Template for substring - starting immediately after a different substring. */
    HTT_QUOTED_FOLLOWING_HTML_TEXT,
    
    /** Template for substring - starting immediantly after first occurence of a specific char
     *  following a different substring. */
    HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM,
    
    /** Template for substring - starting immediately after urls start and up to the end of the currently 
     *  searched string. */
    HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING,
    
    /** Template for substring - starting immediantly after a specific substring of the URL's parameters. */
    HTT_PARAMETER_FOLLOWING_URL_TEXT,
    
    /** Template for substring - starting immediantly after certain delimiter character that saperates 
     *  between the URL and it's parameters. */
    HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER,
    
    /** Ditto, except the search is done within URL-decoded form for the external URL (if there are encoded chars in it). */
    HTT_FOLLOWING_URL_TEXT_URL_DECODE,
    
    /** Template for substring - starting immediately after an ajax request call that must be within the following substring,
     *  for which the search will be applied within URL-decoded form. */
    HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE,
    
    /** Template for ignoring checkboxes that are not checked. */
    HTT_CHECKBOX_IGNORE,
    
    /** Marks the start of all following substrings that must take part in conditional sequence. */
    HTT_START_CONDITIONAL_SEQUENCE, 
    
    /** Marks the end of all following substrings that must take part in conditional sequence. */
    HTT_END_CONDITIONAL_SEQUENCE,
}
