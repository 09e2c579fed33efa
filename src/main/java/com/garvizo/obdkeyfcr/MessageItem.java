package com.garvizo.obdkeyfcr;

/**
 * One row in the message list. Code, Description and Status decide which row layout
 * MessagesAdapter uses.
 */
public class MessageItem
{
    public static final int ICON_NONE   = 0;
    public static final int ICON_STD_APP= 1;
    public static final int ICON_MIL_ORANGE= 2;
    public static final int ICON_MIL_GREY= 3;
    public static final int ICON_MIL_RED= 4;
    public static final int ICON_INFO= 5;

    public String Code;
    public String Description;
    public String Status;
    /**
     * One of the ICON_ values above. MessagesAdapter maps each of them to a drawable.
     */
    public int    IconCode;

    public MessageItem()
    {
        // Code starts non-null, so a fresh item uses the full three-line row.
        Code = "";
        Description = "";
        Status = "";
        IconCode = ICON_NONE;
    }
}
