// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The logged-in user's ad income: userCenter/incomeOutline and userCenter/incomeDayList. */
final class IncomeApi {
    private final BackendState state;

    IncomeApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("userCenter/incomeOutline", this::outline);
        routes.put("userCenter/incomeDayList", this::dayList);
    }

    /** → d={"yestoday_income","month_income","all_income"}: sums of the user's days, in hundredths. */
    private Object outline(ApiRequest req) {
        int uid = state.requireUser(req).id;
        LocalDate today = LocalDate.now();
        long todayStart = BackendState.dayStart(today);
        long yesterdayStart = BackendState.dayStart(today.minusDays(1));
        long monthStart = BackendState.dayStart(today.withDayOfMonth(1));
        int yesterday = 0, month = 0, all = 0;
        for (BackendState.Income i : state.incomes) {
            if (i.uid != uid) {
                continue;
            }
            all += i.money;
            if (i.daytime >= monthStart) {
                month += i.money;
            }
            if (i.daytime >= yesterdayStart && i.daytime < todayStart) {
                yesterday += i.money;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("yestoday_income", yesterday);
        d.put("month_income", month);
        d.put("all_income", all);
        return d;
    }

    /** maxid (0 = from the newest), limit, sday, eday (both 0 = every day) → d={"data":[{"id","daytime","playtime","money"}...]}, newest first. */
    private Object dayList(ApiRequest req) {
        int uid = state.requireUser(req).id;
        int maxid = req.intParam("maxid", 0);
        int limit = req.intParam("limit", 20);
        int sday = req.intParam("sday", 0);
        int eday = req.intParam("eday", 0);
        boolean all = sday == 0 && eday == 0;
        List<BackendState.Income> newest = new ArrayList<>(state.incomes);
        Collections.reverse(newest);
        List<Object> data = new ArrayList<>();
        for (BackendState.Income i : BackendState.newestPage(newest, i -> i.id, maxid, limit,
                i -> i.uid == uid && (all || (i.daytime >= sday && i.daytime <= eday)))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", i.id);
            row.put("daytime", i.daytime);
            row.put("playtime", i.playtime);
            row.put("money", i.money);
            data.add(row);
        }
        return BackendState.dataOf(data);
    }
}
