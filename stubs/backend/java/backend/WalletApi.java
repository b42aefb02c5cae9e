// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * wallet/*: balance, bank cards, withdrawals and the real-name check of the logged-in user. Money is
 * kept in fen. A withdrawal takes the money off the balance at once and stays pending review.
 */
final class WalletApi {
    private final BackendState state;

    WalletApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, Handler> routes) {
        routes.put("wallet/index", this::index);
        routes.put("wallet/bankList", this::bankList);
        routes.put("wallet/showBankname", this::showBankname);
        routes.put("wallet/addWithdrawBank", this::addWithdrawBank);
        routes.put("wallet/deleteBank", this::deleteBank);
        routes.put("wallet/getDefaultBankInfo", this::defaultBank);
        routes.put("wallet/setWithdrawBank", this::setWithdrawBank);
        routes.put("wallet/withdraw", this::withdraw);
        routes.put("wallet/fortuneExpensesList", this::fortuneExpensesList);
        routes.put("wallet/withdrawRecordList", this::withdrawRecordList);
        routes.put("wallet/getRealnameCheckInfo", this::realnameInfo);
        routes.put("wallet/realnameCheck", this::realnameCheck);
    }

    /** The logged-in user's wallet, made empty on first use; a failure when nobody is logged in. */
    private BackendState.Wallet wallet(ApiRequest req) {
        BackendState.User user = state.requireUser(req);
        BackendState.Wallet w = state.wallets.get(user.id);
        if (w == null) {
            w = new BackendState.Wallet();
            w.uid = user.id;
            state.wallets.put(user.id, w);
        }
        return w;
    }

    /** d={money, is_realname_checked (1 = passed), withdraw_bankid, withdraw_limit}. */
    private Object index(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("money_limit", state.walletRules.money_limit);
        limit.put("date_limit", new int[0]);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("money", w.money);
        d.put("is_realname_checked", w.realname != null && w.realname.status == 1 ? 1 : 0);
        d.put("withdraw_bankid", w.withdraw_bankid);
        d.put("withdraw_limit", limit);
        return d;
    }

    private Object bankList(ApiRequest req) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", wallet(req).banks);
        return d;
    }

    /** bank_account → d={bank_name}, found by the card number's prefix. */
    private Object showBankname(ApiRequest req) {
        String account = req.require("bank_account");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bank_name", bankName(account));
        return d;
    }

    private String bankName(String account) {
        if (!account.matches("\\d{16,19}")) {
            throw new ApiError("a card number has 16 to 19 digits");
        }
        for (BackendState.BankBin bin : state.walletRules.bank_bins) {
            if (account.startsWith(bin.prefix)) {
                return bin.name;
            }
        }
        throw new ApiError("unknown card number");
    }

    /** bank_account, bank_name, bank_owner_name → d={id}; the first card becomes the withdraw card. */
    private Object addWithdrawBank(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        String account = req.require("bank_account");
        String name = req.require("bank_name");
        if (!name.equals(bankName(account))) {
            throw new ApiError("the bank does not match the card number");
        }
        for (BackendState.BankCard c : w.banks) {
            if (c.bank_account.equals(account)) {
                throw new ApiError("this card is already added");
            }
        }
        BackendState.BankCard card = new BackendState.BankCard();
        card.id = nextCardId();
        card.bank_account = account;
        card.bank_name = name;
        card.bank_owner_name = req.require("bank_owner_name");
        w.banks.add(0, card);
        if (w.withdraw_bankid == 0) {
            w.withdraw_bankid = card.id;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", card.id);
        return d;
    }

    private int nextCardId() {
        int max = 0;
        for (BackendState.Wallet w : state.wallets.values()) {
            for (BackendState.BankCard c : w.banks) {
                max = Math.max(max, c.id);
            }
        }
        return max + 1;
    }

    /** bankid="3,7": removes those cards of the user; deleting the withdraw card unsets it. */
    private Object deleteBank(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        Set<String> ids = new HashSet<>(Arrays.asList(req.require("bankid").split("\\s*,\\s*")));
        int before = w.banks.size();
        w.banks.removeIf(c -> ids.contains(String.valueOf(c.id)));
        if (w.banks.size() == before) {
            throw new ApiError("no such card");
        }
        if (card(w, w.withdraw_bankid) == null) {
            w.withdraw_bankid = 0;
        }
        return null;
    }

    private static BackendState.BankCard card(BackendState.Wallet w, int id) {
        for (BackendState.BankCard c : w.banks) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** d = the withdraw card with withdraw_limit={tip}. */
    private Object defaultBank(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        BackendState.BankCard c = card(w, w.withdraw_bankid);
        if (c == null) {
            throw new ApiError("no withdraw card is set");
        }
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("tip", String.format("At least %.2f yuan a time; paid after review", state.walletRules.money_limit / 100f));
        Map<String, Object> d = cardJson(c);
        d.put("withdraw_limit", limit);
        return d;
    }

    private static Map<String, Object> cardJson(BackendState.BankCard c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("bank_name", c.bank_name);
        m.put("bank_account", c.bank_account);
        m.put("bank_owner_name", c.bank_owner_name);
        return m;
    }

    private Object setWithdrawBank(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        BackendState.BankCard c = card(w, req.intParam("bankid", 0));
        if (c == null) {
            throw new ApiError("no such card");
        }
        w.withdraw_bankid = c.id;
        return null;
    }

    /** money (fen) → a pending withdrawal to the withdraw card; the balance drops at once. */
    private Object withdraw(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        int money = req.intParam("money", 0);
        if (money <= 0) {
            throw new ApiError("the amount must be above 0");
        }
        if (w.realname == null || w.realname.status != 1) {
            throw new ApiError("real-name verification has not passed");
        }
        BackendState.BankCard c = card(w, w.withdraw_bankid);
        if (c == null) {
            throw new ApiError("no withdraw card is set");
        }
        if (money < state.walletRules.money_limit) {
            throw new ApiError(String.format("at least %.2f yuan a time", state.walletRules.money_limit / 100f));
        }
        if (money > w.money) {
            throw new ApiError("the amount is above your balance");
        }
        long now = System.currentTimeMillis() / 1000;
        w.money -= money;
        BackendState.Withdrawal out = new BackendState.Withdrawal();
        out.id = w.withdrawals.isEmpty() ? 1 : w.withdrawals.get(w.withdrawals.size() - 1).id + 1;
        out.bankid = c.id;
        out.bank_name = c.bank_name;
        out.money = money;
        out.time = now;
        w.withdrawals.add(out);
        BackendState.MoneyRecord r = new BackendState.MoneyRecord();
        r.id = w.records.isEmpty() ? 1 : w.records.get(w.records.size() - 1).id + 1;
        r.type = -1;
        r.type_str = "Withdrawal";
        r.money = money;
        r.time = now;
        w.records.add(r);
        return null;
    }

    /** maxid (0 = newest), limit → d={data:[record...]}, newest first, ids below maxid. */
    private Object fortuneExpensesList(ApiRequest req) {
        return BackendState.dataOf(page(wallet(req).records, req, r -> r.id));
    }

    /** maxid, limit, fields → d={all_money, data}; all_money sums the withdrawals that did not fail. */
    private Object withdrawRecordList(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        int all = 0;
        for (BackendState.Withdrawal out : w.withdrawals) {
            if (out.status != -1) {
                all += out.money;
            }
        }
        String fields = req.param("fields");
        List<Object> data = new ArrayList<>();
        for (BackendState.Withdrawal out : page(w.withdrawals, req, o -> o.id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", out.id);
            m.put("bank_name", out.bank_name);
            m.put("time", out.time);
            m.put("money", out.money);
            m.put("status", out.status);
            m.put("fail_msg", out.fail_msg);
            if (fields != null && !fields.trim().isEmpty()) {
                m.keySet().retainAll(Arrays.asList(fields.split("\\s*,\\s*")));
            }
            data.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("all_money", all);
        d.put("data", data);
        return d;
    }

    /** The records (kept oldest first) newest first, only ids below maxid when it is above 0, at most limit (50). */
    private static <T> List<T> page(List<T> oldestFirst, ApiRequest req, java.util.function.ToIntFunction<T> id) {
        List<T> newest = new ArrayList<>(oldestFirst);
        Collections.reverse(newest);
        return BackendState.newestPage(newest, id, req.intParam("maxid", 0), req.intParam("limit", 50), t -> true);
    }

    /** d={status, fail_msg, info}; s=-3 when nothing was submitted yet. */
    private Object realnameInfo(ApiRequest req) {
        BackendState.Realname r = wallet(req).realname;
        if (r == null) {
            throw new ApiError(-3, "real-name verification not submitted");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("realname", r.realname);
        info.put("idcard_num", r.idcard_num);
        info.put("idcard_front_pic", r.idcard_front_pic);
        info.put("idcard_back_pic", r.idcard_back_pic);
        info.put("idcard_by_handed_pic", r.idcard_by_handed_pic);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", r.status);
        d.put("fail_msg", r.fail_msg);
        d.put("info", info);
        return d;
    }

    /** realname, idcard_num (18 characters), three picture URLs → a check pending review. */
    private Object realnameCheck(ApiRequest req) {
        BackendState.Wallet w = wallet(req);
        if (w.realname != null && w.realname.status != -1) {
            throw new ApiError(w.realname.status == 1 ? "real-name verification has already passed"
                    : "your verification is under review");
        }
        BackendState.Realname r = new BackendState.Realname();
        r.realname = req.require("realname");
        r.idcard_num = req.require("idcard_num");
        if (!r.idcard_num.matches("\\d{17}[\\dXx]")) {
            throw new ApiError("an ID number has 18 characters");
        }
        r.idcard_front_pic = req.require("idcard_front_pic");
        r.idcard_back_pic = req.require("idcard_back_pic");
        r.idcard_by_handed_pic = req.require("idcard_by_handed_pic");
        w.realname = r;
        return null;
    }
}
