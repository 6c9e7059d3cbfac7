package com.bratenor.dtct.html;

import com.bratenor.dtct.WfStateEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * A login value made of items, each a text and how to read it (THtmlTextType). Evaluate joins the
 * items' values in order, reading the current page, its URL, the credentials and the Ajax answers
 * from the state env. Items between HTT_START_CONDITIONAL_SEQUENCE and HTT_END_CONDITIONAL_SEQUENCE
 * are alternatives: the first one that yields a value is used.
 */
public class WfHtmlLoginDataSpecList
{
    private final ArrayList<String> mTexts = new ArrayList<String>();
    private final ArrayList<THtmlTextType> mTypes = new ArrayList<THtmlTextType>();

    public static WfHtmlLoginDataSpecList CreateOneItemList(String text, THtmlTextType type)
    {
        WfHtmlLoginDataSpecList self = new WfHtmlLoginDataSpecList();
        self.AddItem(text, type);
        return self;
    }

    private WfHtmlLoginDataSpecList()
    {
    }

    public void AddItem(String text, THtmlTextType type)
    {
        mTexts.add(text);
        mTypes.add(type);
    }

    /** True when the value marks a form field to leave out of the form (HTT_CHECKBOX_IGNORE). */
    public boolean IsIgnored()
    {
        return mTypes.contains(THtmlTextType.HTT_CHECKBOX_IGNORE);
    }

    /** @return The value, or null when an item's text is not found where it is looked for. */
    public String Evaluate(WfStateEnv env)
    {
        StringBuilder sb = new StringBuilder();
        boolean inCondition = false;
        String conditionValue = null;
        for (int i = 0; i < mTexts.size(); i++)
        {
            THtmlTextType type = mTypes.get(i);
            if (type == THtmlTextType.HTT_START_CONDITIONAL_SEQUENCE)
            {
                inCondition = true;
                conditionValue = null;
            }
            else if (type == THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE)
            {
                inCondition = false;
                if (conditionValue == null)
                    return null;
                sb.append(conditionValue);
            }
            else
            {
                String value = ItemValue(mTexts.get(i), type, env);
                if (inCondition)
                {
                    if (conditionValue == null && value != null && value.length() > 0)
                        conditionValue = value;
                }
                else if (value == null)
                    return null;
                else
                    sb.append(value);
            }
        }
        return sb.toString();
    }

    private static String ItemValue(String text, THtmlTextType type, WfStateEnv env)
    {
        switch (type)
        {
        case HTT_LITERAL:
            return text;
        case HTT_USERAME:
            return env.mUserName;
        case HTT_PASSWORD:
            return env.mPassword;
        case HTT_USERNAME_DOMAIN:
            return env.mUserName == null ? null : env.mUserName.substring(env.mUserName.indexOf('@') + 1);
        case HTT_QUOTED_FOLLOWING_HTML_TEXT:
            return Quoted(env.mBody, text);
        case HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM:
            return AfterDelimiter(env.mBody, text);
        case HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING:
            return After(env.mUrl, text, "");
        case HTT_PARAMETER_FOLLOWING_URL_TEXT:
            return After(env.mUrl, text, "&");
        case HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER:
            return After(env.mUrl, text, "&?");
        case HTT_FOLLOWING_URL_TEXT_URL_DECODE:
            return After(Decode(env.mUrl), text, "&");
        case HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE:
            return QuotedInAjaxAnswer(env, text);
        case HTT_CHECKBOX_IGNORE:
            return "";
        default:
            return null;
        }
    }

    /** The text after what, up to the first of the stop characters or the end. */
    private static String After(String in, String what, String stops)
    {
        if (in == null)
            return null;
        int pos = in.indexOf(what);
        if (pos < 0)
            return null;
        int start = pos + what.length();
        int end = in.length();
        for (int i = start; i < in.length(); i++)
        {
            if (stops.indexOf(in.charAt(i)) >= 0)
            {
                end = i;
                break;
            }
        }
        return in.substring(start, end);
    }

    /** The quoted string ('...' or "...") that follows what, skipping blanks. */
    private static String Quoted(String in, String what)
    {
        if (in == null)
            return null;
        int pos = in.indexOf(what);
        if (pos < 0)
            return null;
        int i = pos + what.length();
        while (i < in.length() && Character.isWhitespace(in.charAt(i)))
            i++;
        if (i >= in.length() || (in.charAt(i) != '"' && in.charAt(i) != '\''))
            return null;
        int end = in.indexOf(in.charAt(i), i + 1);
        return end < 0 ? null : in.substring(i + 1, end);
    }

    /** what's last character is the delimiter: the text after its first occurrence past the rest of what. */
    private static String AfterDelimiter(String in, String what)
    {
        if (in == null || what.length() < 2)
            return null;
        String head = what.substring(0, what.length() - 1);
        int pos = in.indexOf(head);
        if (pos < 0)
            return null;
        int delim = in.indexOf(what.charAt(what.length() - 1), pos + head.length());
        return delim < 0 ? null : After(in.substring(delim + 1), "", " \t\r\n\"'<>");
    }

    /** text is "N:search": the quoted string after search in the N-th Ajax answer (1-based), URL-decoded. */
    private static String QuotedInAjaxAnswer(WfStateEnv env, String text)
    {
        int colon = text.indexOf(':');
        int index;
        try
        {
            index = Integer.parseInt(text.substring(0, colon)) - 1;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        if (index < 0 || index >= env.mAjaxAnswers.size())
            return null;
        String value = Quoted(Decode(env.mAjaxAnswers.get(index)), text.substring(colon + 1));
        return value == null ? null : value.replace("\\/", "/");
    }

    private static String Decode(String s)
    {
        if (s == null)
            return null;
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return s;
        }
    }
}
