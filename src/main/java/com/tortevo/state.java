/*
 * Groups distinct int codes from 0x102 to 0x126, so each can serve as a switch case label. No code
 * takes 0x10A to 0x10F or 0x11A to 0x11F. ENROLL_DONE (0x110) is numerically below ADDED_WAVE
 * (0x111) although it is declared after it.
 */
package com.tortevo;

public class state 
{
final public static int LONG_TOAST   	= 0x102;
final public static int TRIGGER   		= 0x103;
final public static int ADDBUFF   		= 0x104;
final public static int	STARTREC		= 0x105;
final public static int	STOPREC			= 0x106;
final public static int BAIL			= 0x107;
final public static int ENROLL			= 0x108;
final public static int NEED_ENROLL		= 0x109;
final public static int ADDED_WAVE		= 0x111;
final public static int ENROLL_DONE		= 0x110;
final public static int MAIN_SCREEN	    = 0x112;
final public static int RUN_TAB			= 0x113;
final public static int RECORD_CONFIRM 	= 0x114;
final public static int RERECORD 		= 0x115;
final public static int ENROLL_FAILED 	= 0x116;
final public static int USER_SCREEN 	= 0x117;
final public static int DELETE_USER_DIALOG = 0x118;
final public static int EDIT_NAME_DIALOG = 0x119;
final public static int ALERT = 0x120;
final public static int USER_OPTIONS = 0x121;
final public static int SV_ACCEPT = 0x122;
final public static int SV_REJECT = 0x123;
final public static int UPDATE_VU = 0x124;
final public static int CHECKED_RECS = 0x125;
final public static int CHECKED_RECS_FAIL = 0x126;

}
