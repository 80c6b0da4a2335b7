/*
 * Stand-in for the futures company's trade server: accounts, orders, positions, funds and bank
 * transfers. Not part of the app. Reads stubs/data/trade_accounts.txt and the quote stub's
 * stubs/data/instruments.txt, and prices from the quote stub's walk when it runs in the same JVM;
 * everything else is computed from the requests since start().
 */
package stubs.trade;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.trade.TradeServer.Reply;

/** The trade server's state and the answer to each function id. Callers hold its lock. */
final class TradeBook {

    static final int INFO = 1;
    static final int REJECT = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Contract {
        String code;
        String name;
        String exchange;
        double basePrice;
        int decimals;
        int multiplier;
        double marginRate;
    }

    static final class Bank {
        String code;
        String name;
        String account;
        String password;
        String branchId;
        double balance;
    }

    static final class Position {
        Contract contract;
        String bs;
        int yd;
        int td;
        double avg;
        int frozenYd;
        int frozenTd;

        int total() {
            return yd + td;
        }
    }

    static final class Order {
        int entrustNo;
        Contract contract;
        String exchangeType;
        String stockAccount;
        String bs;
        int eo;
        double price;
        int amount;
        int filled;
        char status = '2';
        String time;
        int frozenYd;
        int frozenTd;
    }

    static final class Deal {
        Order order;
        double price;
        int amount;
        String time;
    }

    static final class Account {
        String fundAccount;
        String password;
        String clientId;
        String name;
        double startBalance;
        double balance;
        double closeProfit;
        final Map<String, String[]> exchanges = new LinkedHashMap<>();
        final List<Bank> banks = new ArrayList<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Deal> deals = new ArrayList<>();
        final List<String[]> transferLog = new ArrayList<>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Contract> contracts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionUse = new HashMap<>();
    private int nextEntrust = 1;
    private int nextSerial = 1;
    private int nextSession = 1;

    static Path dataDir() throws IOException {
        String prop = System.getProperty("stub.data.dir");
        Path dir = prop != null && !prop.isEmpty() ? Paths.get(prop) : Paths.get("stubs", "data");
        if (!Files.isDirectory(dir)) {
            throw new IOException(dir + " not found (run from the project root or set -Dstub.data.dir)");
        }
        return dir;
    }

    static TradeBook load() throws IOException {
        Path dir = dataDir();
        TradeBook b = new TradeBook();
        Map<String, String[]> markets = new HashMap<>();
        List<String[]> rows = rows(dir.resolve("trade_accounts.txt"));
        for (String[] f : rows) {
            if (f[0].equals("E")) {
                markets.put(f[1], f);
            } else if (f[0].equals("A")) {
                Account a = new Account();
                a.fundAccount = f[1];
                a.password = f[2];
                a.clientId = f[3];
                a.name = f[4];
                a.startBalance = Double.parseDouble(f[5]);
                a.balance = a.startBalance;
                b.accounts.put(a.fundAccount, a);
            }
        }
        Path instruments = dir.resolve("instruments.txt");
        if (Files.exists(instruments)) {
            for (String[] f : rows(instruments)) {
                String[] m = markets.get(f[0]);
                if (m == null) {
                    continue;
                }
                Contract c = new Contract();
                c.code = f[1];
                c.name = f[2];
                c.exchange = m[2];
                c.marginRate = Double.parseDouble(m[3]);
                c.basePrice = Double.parseDouble(f[3]);
                int dot = f[3].indexOf('.');
                c.decimals = dot < 0 ? 0 : f[3].length() - dot - 1;
                c.multiplier = Integer.parseInt(f[5]);
                b.contracts.put(c.code.toLowerCase(Locale.ROOT), c);
            }
        }
        for (String[] f : rows) {
            Account a = b.accounts.get(f.length > 1 ? f[1] : "");
            if (a == null) {
                continue;
            }
            if (f[0].equals("X")) {
                a.exchanges.put(f[2], new String[] {f[2], f[3], f[4], f[5]});
            } else if (f[0].equals("K")) {
                Bank k = new Bank();
                k.code = f[2];
                k.name = f[3];
                k.account = f[4];
                k.password = f[5];
                k.balance = Double.parseDouble(f[6]);
                k.branchId = f[7];
                a.banks.add(k);
            } else if (f[0].equals("P")) {
                Contract c = b.contracts.get(f[2].toLowerCase(Locale.ROOT));
                if (c != null) {
                    Position p = b.position(a, c, f[3]);
                    p.yd = Integer.parseInt(f[4]);
                    p.avg = Double.parseDouble(f[5]);
                }
            }
        }
        return b;
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            out.add(f);
        }
        return out;
    }

    /**
     * The current price: the quote stand-in's walk when it runs in this JVM (as in the tests), else the
     * instruments file's previous close, moving slowly through the day.
     */
    double price(Contract c) {
        double walk = stubs.quote.QuoteStubs.lastPrice(c.code);
        if (!Double.isNaN(walk)) {
            return walk;
        }
        // Without the quote stub in this JVM, the price is not a market price. It is a sine swing
        // of at most 0.4% around the instruments file's close, with a 900-second period and a
        // phase taken from the code's hash, rounded to the contract's decimals.
        double seconds = System.currentTimeMillis() / 1000.0;
        double phase = (c.code.hashCode() & 0xffff) / 10000.0;
        double p = c.basePrice * (1 + 0.004 * Math.sin(2 * Math.PI * seconds / 900 + phase));
        double scale = Math.pow(10, c.decimals);
        return Math.round(p * scale) / scale;
    }

    Reply handle(String session, int function, Map<String, String> args) {
        if (function == 200) {
            return login(args);
        }
        Account a = account(session);
        if (a == null) {
            return Reply.message(session, "", function, -1, "会话已失效，请重新登录");
        }
        // Working orders are matched only here, when a request for the account arrives, and not on
        // any clock. A fill therefore shows up at the next call after this stub's price crosses
        // the limit, rather than coming from an exchange.
        matchAll(a);
        switch (function) {
            case 99:
                return Reply.data(session, 99);
            case 202:
                return exchanges(session, a);
            case 204:
                return settlement(session, a);
            case 310:
                return enableAmount(session, a, args);
            case 301:
                return placeOrder(session, a, args);
            case 302:
                return cancel(session, a, args);
            case 501:
                return entrusts(session, a, args, false);
            case 508:
                return entrusts(session, a, args, true);
            case 502:
                return deals(session, a, args);
            case 503:
                return positions(session, a, args);
            case 504:
                return funds(session, a);
            case 601:
                return transfer(session, a, args);
            case 602:
                return banks(session, a);
            case 603:
                return transferLog(session, a, args);
            default:
                return Reply.message(session, "", 2, REJECT, "不支持的功能号：" + function);
        }
    }

    // ---- sessions -------------------------------------------------------------------------------

    private Reply login(Map<String, String> args) {
        Account a = accounts.get(args.getOrDefault("account", ""));
        if (a == null || !a.password.equals(args.getOrDefault("password", ""))) {
            return Reply.message("0", "", 200, REJECT, "客户号或密码错误，请重新输入");
        }
        // one session per account: a new login ends the earlier one
        sessions.values().remove(a.fundAccount);
        String key = "T" + (nextSession++) + Long.toHexString(System.nanoTime() & 0xfffffL);
        sessions.put(key, a.fundAccount);
        sessionUse.put(key, System.currentTimeMillis());
        return Reply.data(key, 200, "client_id", "fund_account", "client_name")
                .row(a.clientId, a.fundAccount, a.name);
    }

    private Account account(String session) {
        String acct = sessions.get(session);
        if (acct == null) {
            return null;
        }
        long idle = Long.getLong("stub.trade.sessionMinutes", 30L) * 60000L;
        long now = System.currentTimeMillis();
        if (now - sessionUse.get(session) > idle) {
            sessions.remove(session);
            return null;
        }
        sessionUse.put(session, now);
        return accounts.get(acct);
    }

    // ---- login follow-ups ------------------------------------------------------------------------

    private Reply exchanges(String session, Account a) {
        Reply r = Reply.data(session, 202, "exchange_type", "exchange_name", "exchange_type_id", "stock_account");
        for (String[] e : a.exchanges.values()) {
            r.row((Object[]) e);
        }
        return r;
    }

    private Reply settlement(String session, Account a) {
        Reply r = Reply.data(session, 204, "settlement_text");
        r.row("客户号：" + a.clientId + "  客户名称：" + a.name);
        r.row("上日结存：" + money(a.startBalance));
        for (Position p : a.positions.values()) {
            if (p.yd > 0) {
                r.row("持仓：" + p.contract.code + " " + (p.bs.equals("B") ? "买" : "卖") + " " + p.yd + " 手，均价 "
                        + num(p.avg, 2));
            }
        }
        return r;
    }

    // ---- orders ----------------------------------------------------------------------------------

    private Reply enableAmount(String session, Account a, Map<String, String> args) {
        Contract c = contracts.get(args.getOrDefault("stock_code", "").toLowerCase(Locale.ROOT));
        if (c == null) {
            return Reply.message(session, "", 310, REJECT, "合约代码不存在：" + args.get("stock_code"));
        }
        double price = parse(args.get("entrust_price"));
        if (Double.isNaN(price) || price <= 0) {
            price = price(c);
        }
        int n = (int) Math.floor(enable(a) / (price * c.multiplier * c.marginRate));
        return Reply.data(session, 310, "enable_amount").row(Math.max(0, n));
    }

    private Reply placeOrder(String session, Account a, Map<String, String> args) {
        if (!a.password.equals(args.get("password"))) {
            return Reply.message(session, "", 301, REJECT, "交易密码错误");
        }
        Contract c = contracts.get(args.getOrDefault("stock_code", "").toLowerCase(Locale.ROOT));
        if (c == null) {
            return Reply.message(session, "", 301, REJECT, "合约代码不存在：" + args.get("stock_code"));
        }
        String[] exch = null;
        for (String[] e : a.exchanges.values()) {
            if (e[1].equals(c.exchange)) {
                exch = e;
            }
        }
        if (exch == null) {
            return Reply.message(session, "", 301, REJECT, "没有该交易所的交易编码");
        }
        String given = args.getOrDefault("exchange_type", "");
        if (!given.isEmpty() && !given.equals(exch[0])) {
            return Reply.message(session, "", 301, REJECT, "交易类别与合约不符");
        }
        String bs = args.getOrDefault("entrust_bs", "");
        String eoText = args.getOrDefault("eo_flag", "");
        if (!bs.equals("B") && !bs.equals("S")) {
            return Reply.message(session, "", 301, REJECT, "买卖方向错误");
        }
        if (!eoText.equals("0") && !eoText.equals("1") && !eoText.equals("2")) {
            return Reply.message(session, "", 301, REJECT, "开平标志错误");
        }
        double price = parse(args.get("entrust_price"));
        if (Double.isNaN(price) || price <= 0) {
            return Reply.message(session, "", 301, REJECT, "委托价格错误");
        }
        int amount;
        try {
            amount = Integer.parseInt(args.getOrDefault("entrust_amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.message(session, "", 301, REJECT, "委托数量错误");
        }
        Order o = new Order();
        o.contract = c;
        o.exchangeType = exch[0];
        o.stockAccount = exch[3];
        o.bs = bs;
        o.eo = Integer.parseInt(eoText);
        o.price = price;
        o.amount = amount;
        if (o.eo == 0) {
            if (price * amount * c.multiplier * c.marginRate > enable(a)) {
                return Reply.message(session, "", 301, REJECT, "可用资金不足");
            }
        } else {
            Position p = a.positions.get(key(c, opposite(bs)));
            int yd = p == null ? 0 : p.yd - p.frozenYd;
            int td = p == null ? 0 : p.td - p.frozenTd;
            if (o.eo == 2) {
                o.frozenTd = amount;
            } else if (c.exchange.equals("sfe")) {
                o.frozenYd = amount;
            } else {
                o.frozenYd = Math.min(amount, yd);
                o.frozenTd = amount - o.frozenYd;
            }
            if (o.frozenYd > yd || o.frozenTd > td) {
                return Reply.message(session, "", 301, REJECT, "可平仓数量不足");
            }
            p.frozenYd += o.frozenYd;
            p.frozenTd += o.frozenTd;
        }
        o.entrustNo = nextEntrust++;
        o.time = LocalDateTime.now().format(TIME);
        a.orders.add(o);
        match(a, o);
        return Reply.data(session, 301, "entrust_no").row(o.entrustNo);
    }

    private void matchAll(Account a) {
        for (Order o : a.orders) {
            match(a, o);
        }
    }

    /** Fills a working limit order in full when it crosses the contract's current price. */
    private void match(Account a, Order o) {
        if (o.status != '2') {
            return;
        }
        double p = price(o.contract);
        // Fills come from this stub alone, with no exchange behind them. An order that crosses
        // fills in full at once at the stub's current price, so partial fills and queueing never
        // happen. A buy at 3500 with the price at 3490 fills all of its lots at 3490.
        if (o.bs.equals("B") ? o.price < p : o.price > p) {
            return;
        }
        int q = o.amount;
        Contract c = o.contract;
        if (o.eo == 0) {
            Position pos = position(a, c, o.bs);
            pos.avg = (pos.avg * pos.total() + p * q) / (pos.total() + q);
            pos.td += q;
        } else {
            Position pos = a.positions.get(key(c, opposite(o.bs)));
            pos.frozenYd -= o.frozenYd;
            pos.frozenTd -= o.frozenTd;
            pos.yd -= o.frozenYd;
            pos.td -= o.frozenTd;
            double profit = (pos.bs.equals("B") ? p - pos.avg : pos.avg - p) * q * c.multiplier;
            a.balance += profit;
            a.closeProfit += profit;
            if (pos.total() == 0) {
                a.positions.remove(key(c, pos.bs));
            }
        }
        o.filled = q;
        o.status = '8';
        Deal d = new Deal();
        d.order = o;
        d.price = p;
        d.amount = q;
        d.time = LocalDateTime.now().format(TIME);
        a.deals.add(d);
    }

    private Reply cancel(String session, Account a, Map<String, String> args) {
        String no = args.getOrDefault("entrust_no", "");
        for (Order o : a.orders) {
            if (String.valueOf(o.entrustNo).equals(no)) {
                if (o.status != '2') {
                    return Reply.message(session, "", 302, REJECT, "撤单失败：该委托" + statusName(o.status));
                }
                o.status = '6';
                if (o.eo != 0) {
                    Position p = a.positions.get(key(o.contract, opposite(o.bs)));
                    p.frozenYd -= o.frozenYd;
                    p.frozenTd -= o.frozenTd;
                }
                return Reply.message(session, "", 302, INFO, "撤单成功");
            }
        }
        return Reply.message(session, "", 302, REJECT, "撤单失败：委托号" + no + "不存在");
    }

    private Reply entrusts(String session, Account a, Map<String, String> args, boolean workingOnly) {
        Reply r = workingOnly
                ? Reply.data(session, 508, "entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs",
                        "entrust_price", "entrust_amount", "entrust_status", "exchange_type", "eo_flag", "sys_no",
                        "time")
                : Reply.data(session, 501, "entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs",
                        "eo_flag", "entrust_price", "entrust_amount", "business_amount", "entrust_status",
                        "entrust_status_name", "exchange_type", "time");
        List<Order> list = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Order o = a.orders.get(i);
            if (!workingOnly || o.status == '2') {
                list.add(o);
            }
        }
        for (Order o : page(list, args)) {
            String price = num(o.price, o.contract.decimals);
            if (workingOnly) {
                r.row(o.entrustNo, o.stockAccount, o.contract.name, o.contract.code, o.bs, price, o.amount,
                        o.status, o.exchangeType, o.eo, "S" + o.entrustNo, o.time);
            } else {
                r.row(o.entrustNo, o.stockAccount, o.contract.name, o.contract.code, o.bs, o.eo, price, o.amount,
                        o.filled, o.status, statusName(o.status), o.exchangeType, o.time);
            }
        }
        return r;
    }

    private Reply deals(String session, Account a, Map<String, String> args) {
        Reply r = Reply.data(session, 502, "entrust_no", "stock_code", "stock_name", "entrust_bs", "eo_flag",
                "business_price", "business_amount", "exchange_type", "time");
        List<Deal> list = new ArrayList<>();
        for (int i = a.deals.size() - 1; i >= 0; i--) {
            list.add(a.deals.get(i));
        }
        for (Deal d : page(list, args)) {
            Order o = d.order;
            r.row(o.entrustNo, o.contract.code, o.contract.name, o.bs, o.eo, num(d.price, o.contract.decimals),
                    d.amount, o.exchangeType, d.time);
        }
        return r;
    }

    private Reply positions(String session, Account a, Map<String, String> args) {
        Reply r = Reply.data(session, 503, "stock_code", "stock_name", "exchange_type", "stock_account",
                "entrust_bs", "eo_flag", "current_amount", "enable_amount", "buy_hold", "buy_hold_today",
                "sell_hold", "sell_hold_today", "buy_price_avg", "sell_price_avg", "sh_flag");
        for (Position p : page(new ArrayList<>(a.positions.values()), args)) {
            boolean lng = p.bs.equals("B");
            String avg = num(p.avg, 2);
            String[] e = a.exchanges.values().stream().filter(x -> x[1].equals(p.contract.exchange))
                    .findFirst().orElse(new String[] {"", "", "", ""});
            r.row(p.contract.code, p.contract.name, e[0], e[3], p.bs, "0", p.total(),
                    p.total() - p.frozenYd - p.frozenTd, lng ? p.total() : 0, lng ? p.td : 0, lng ? 0 : p.total(),
                    lng ? 0 : p.td, lng ? avg : "0", lng ? "0" : avg, "0");
        }
        return r;
    }

    private Reply funds(String session, Account a) {
        double buyBail = 0;
        double sellBail = 0;
        for (Position p : a.positions.values()) {
            double m = margin(p.contract, p.avg, p.total());
            if (p.bs.equals("B")) {
                buyBail += m;
            } else {
                sellBail += m;
            }
        }
        return Reply.data(session, 504, "interest", "enable_balance", "buy_bail", "sell_bail", "income_balance",
                "close_balance", "frozen_balance", "current_balance")
                .row(money(a.balance + floating(a)), money(enable(a)), money(buyBail), money(sellBail),
                        money(floating(a)), money(a.closeProfit), money(frozen(a)), money(a.balance));
    }

    private double margin(Contract c, double price, int amount) {
        return price * amount * c.multiplier * c.marginRate;
    }

    private double floating(Account a) {
        double sum = 0;
        for (Position p : a.positions.values()) {
            double diff = price(p.contract) - p.avg;
            sum += (p.bs.equals("B") ? diff : -diff) * p.total() * p.contract.multiplier;
        }
        return sum;
    }

    private double frozen(Account a) {
        double sum = 0;
        for (Order o : a.orders) {
            if (o.status == '2' && o.eo == 0) {
                sum += margin(o.contract, o.price, o.amount);
            }
        }
        return sum;
    }

    /** Available: equity less the margin of the positions and of the working opening orders. */
    double enable(Account a) {
        double m = 0;
        for (Position p : a.positions.values()) {
            m += margin(p.contract, p.avg, p.total());
        }
        return a.balance + floating(a) - m - frozen(a);
    }

    // ---- bank transfers --------------------------------------------------------------------------

    private Reply banks(String session, Account a) {
        Reply r = Reply.data(session, 602, "fund_account", "bank_code", "bank_name", "bank_account", "bank_type",
                "bank_type_name", "money_code", "bank_branch_id");
        for (Bank k : a.banks) {
            r.row(a.fundAccount, k.code, k.name, k.account, "1", "银期转账", "0", k.branchId);
        }
        return r;
    }

    private Reply transfer(String session, Account a, Map<String, String> args) {
        Bank bank = null;
        for (Bank k : a.banks) {
            if (k.code.equals(args.get("bank_code")) && k.account.equals(args.get("bank_account"))) {
                bank = k;
            }
        }
        if (bank == null) {
            return Reply.message(session, "", 601, REJECT, "没有该银行帐号的转账关系");
        }
        if (!a.password.equals(args.get("password"))) {
            return Reply.message(session, "", 601, REJECT, "资金密码错误");
        }
        if (!bank.password.equals(args.get("bank_password"))) {
            return Reply.message(session, "", 601, REJECT, "银行密码错误");
        }
        String opt = args.getOrDefault("opt", "");
        String type;
        double amount;
        String result;
        if (opt.equals("05")) {
            type = "查询余额";
            amount = bank.balance;
            result = "银行余额：" + money(bank.balance);
        } else if (opt.equals("01") || opt.equals("02")) {
            amount = parse(args.get("amount"));
            if (Double.isNaN(amount) || amount <= 0) {
                return Reply.message(session, "", 601, REJECT, "转账金额错误");
            }
            if (opt.equals("01")) {
                if (amount > bank.balance) {
                    return Reply.message(session, "", 601, REJECT, "银行余额不足");
                }
                bank.balance -= amount;
                a.balance += amount;
                type = "银行转期货";
            } else {
                if (amount > enable(a)) {
                    return Reply.message(session, "", 601, REJECT, "可取资金不足");
                }
                bank.balance += amount;
                a.balance -= amount;
                type = "期货转银行";
            }
            result = "转账成功";
        } else {
            return Reply.message(session, "", 601, REJECT, "转账类型错误：" + opt);
        }
        String serial = String.valueOf(nextSerial++);
        a.transferLog.add(new String[] {serial, LocalDateTime.now().format(STAMP), bank.code, bank.account,
            bank.name, type, money(amount), "成功", result});
        return Reply.data(session, 601, "serial_no").row(serial);
    }

    private Reply transferLog(String session, Account a, Map<String, String> args) {
        Reply r = Reply.data(session, 603, "serial_no", "opt_time", "bank_code", "bank_account", "bank_name",
                "opt_type", "amount", "opt_status", "opt_result");
        List<String> wanted = new ArrayList<>();
        for (Map.Entry<String, String> e : args.entrySet()) {
            if (e.getKey().startsWith("bank_code")) {
                wanted.add(e.getValue());
            }
        }
        for (int i = a.transferLog.size() - 1; i >= 0; i--) {
            String[] row = a.transferLog.get(i);
            if (wanted.contains(row[2])) {
                r.row((Object[]) row);
            }
        }
        return r;
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private Position position(Account a, Contract c, String bs) {
        Position p = a.positions.get(key(c, bs));
        if (p == null) {
            p = new Position();
            p.contract = c;
            p.bs = bs;
            a.positions.put(key(c, bs), p);
        }
        return p;
    }

    private static String key(Contract c, String bs) {
        return c.code + "/" + bs;
    }

    private static String opposite(String bs) {
        return bs.equals("B") ? "S" : "B";
    }

    private static String statusName(char status) {
        return status == '8' ? "已成" : status == '6' ? "已撤" : "已报";
    }

    private static <T> List<T> page(List<T> all, Map<String, String> args) {
        int size;
        int page;
        try {
            size = Integer.parseInt(args.getOrDefault("request_num", "0"));
            page = Integer.parseInt(args.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            size = 0;
            page = 0;
        }
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String money(double v) {
        return num(v, 2);
    }

    private static String num(double v, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }
}
