package velnovik.fortedata.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import velnovik.fortedata.webservices.model.login.LoginResponse;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

/**
 * State shared by the screens: the display strings of the last login (null until one is
 * saved), the shared option lists of the last survey listing, and the format of the dates sent
 * with a survey (_date_start, _date_save, _date_sync).
 */
public class Constants {

    public static LoginResponse.Lang langData;

    public static ArrayList<SurveyResponse.Data> arrData;

    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
