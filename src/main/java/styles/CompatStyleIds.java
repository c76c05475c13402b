/*
 * Constant integers naming styles for notification text, notification action containers and a
 * coordinator layout, to be passed wherever a style resource id is expected; nothing here is
 * computed at run time.
 */
package styles;

/**
 * Style resource IDs.
 */
public final class CompatStyleIds {
    public static final int Widget_Compat_NotificationActionContainer = 2131886757;

    public static final int Widget_Compat_NotificationActionText = 2131886758;

    public static final int Widget_Support_CoordinatorLayout = 2131886889;

    public static final int TextAppearance_Compat_Notification = 2131886511;

    public static final int TextAppearance_Compat_Notification_Info = 2131886512;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131886514;

    public static final int TextAppearance_Compat_Notification_Time = 2131886517;

    public static final int TextAppearance_Compat_Notification_Title = 2131886519;
}
