/*
 * Holds app-wide mutable state as public static fields, so any class can read or overwrite the
 * current user, selected items, adapters, dialogs and flags without passing them around. Nothing
 * here synchronizes access or resets values. Each field keeps whatever the last writer stored for
 * as long as the class stays loaded. Most reference fields start as null, and the boolean and int
 * fields start as false and 0, so readers must expect those defaults until other code assigns
 * them.
 */
package com.fendevik.gquiz.Common;

import android.content.Intent;

import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.BattleDetail;
import com.fendevik.gquiz.Model.Daily;
import com.fendevik.gquiz.Model.Friends;
import com.fendevik.gquiz.Model.FriendsPlayStat;
import com.fendevik.gquiz.Model.LevelUp;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.Promo;
import com.fendevik.gquiz.Model.QuestionResult;
import com.fendevik.gquiz.Model.Retry;
import com.fendevik.gquiz.Model.Schedule;
import com.fendevik.gquiz.Model.School;
import com.fendevik.gquiz.Model.ScoreName;
import com.fendevik.gquiz.Model.SetTable;
import com.fendevik.gquiz.Model.Tut;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserInfo;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.Video_Limit;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.Won;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.HistoryMonthScoreAdapter;
import com.fendevik.gquiz.adapters.HistoryScoreAdapter;
import com.fendevik.gquiz.dialogs.Connect_dialog;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MCommon {
    /**
     * Single shared Intent slot: a later assignment replaces the earlier one for every reader.
     */
    public static Intent intent;

    /**
     * Unlike most fields here, this starts as an empty mutable list, so callers can add to it or
     * iterate it without a null check.
     */
    public static List<Notif> notifList = new ArrayList<>();
    public static UserInfo userInfo;
    public static UserInfo userInfo2;
    public static OnlineStat onlineStat;
    public static FriendsPlayStat friendsPlayStat;
    public static PlayTable playTable;
    public static OnlineStat stats;
    /**
     * Set to false, the same value a static boolean gets by default.
     */
    public static boolean load=false;
    public static String promoname;

    public static String challenger;
    public static boolean playingtable;
    public static String format;
    /**
     * Starts as an empty string rather than null, so calling equals on it does not throw before
     * anything is assigned.
     */
    public static String func="";
    public static WeekScore weekScore;
    public static School myschool;
    public static School clickedSchool;
    public static  UserRecord userRecord;
    public static  UserRecord clickedUserRecord;
    public static Schedule schedule;
    public static BattleDetail battleDetail;
    /**
     * Like notifList, this is created empty at class load and shared by all callers, so entries
     * stay until some code clears or replaces the list.
     */
    public static List<QuestionResult> questionResults = new ArrayList<>();
    public static sScore clickedScore;
    public static AchAdapter achAdapter;
    public static User clickedUser;
    public static Profile clicked_profile;
    public static Acheivment clickedAcheivment;
    /**
     * Explicitly null, the same as the default for a reference field.
     */
    public static Retry retry = null;
    public static int weeknumber;
    public static PrevPlay prevPlay;
    public static PlayerScore robscore;

    public static UpAch acheivment;
    public static SetTable cTable;
    public static sScore cScore;
    public static HistoryScoreAdapter historyScoreAdapter;
    public static HistoryMonthScoreAdapter historyMonthScoreAdapter;
    public static Video_Limit video_limit;
    public static Tut tut;
    public static boolean homescreen;
    public static ScoreName scoreName;
    public static FirebaseUser user;
    public static User cUser;
    public static String todayDay;
    public static Connect_dialog connect_dialog;
    /**
     * levelxp, nextlevelxp and afternextlevelxp start at 0, and nothing in this class keeps them
     * in any order relative to each other.
     */
    public static int levelxp;
    public static int nextlevelxp;
    public static int afternextlevelxp;
    public static Tutorial tutorial;
    public static Profile userprofile;
    public static boolean first;
    public static boolean collect;
    public static boolean firstTime;
    public static boolean logged;

    public static Won won;
    public static LevelUp levelUp;
    public static Friends friends;
    public static boolean watched=false;
    /**
     * Arrays.asList returns a fixed-size list of these eight names in this order. set works, but
     * add or remove throws UnsupportedOperationException, and reassigning the field replaces the
     * list for all readers.
     */
    public static List<String> tasks=Arrays.asList("takeQuiz",
                                        "passQuiz",
                                        "failQuiz",
                                        "ansQuestion",
                                        "earnCoins",
                                        "spendCoins",
                                        "earnScore",
                                        "scorePerfect");

    public static boolean change=false;
    public static boolean joinschool;
    public static Promo currentPromo;
    public static boolean happen;
    /**
     * One declaration creates three String fields, all null until assigned; the third is named
     * etra10.
     */
    public static String extra30,extra60,etra10;
    public static boolean today;
    public static boolean happened;

    public static Daily mDaily;
    /**
     * Starts false, like the other flags that are set explicitly here.
     */
    public static boolean newonth=false;

    public static String thisMonth;
    public static boolean monthEnd;

}
