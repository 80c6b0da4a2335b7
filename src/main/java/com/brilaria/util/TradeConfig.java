/*
 * Holds process-wide trade state as public static fields that other classes read and write
 * directly, and builds the fixed notice texts shown on the trade screens. Connection, login and
 * risk flags, endpoints, tokens, selection and retry settings start at the defaults declared here
 * and change only through callers. The text builders return a new string on each call, and
 * tradeClient must be created through initTradeClient before use.
 */
package com.brilaria.util;

import com.app.state.ServiceHub;

public final class TradeConfig {
    public static String latestVersion;
    /**
     * Like riskNoMoreHint below, this int has no initializer and so starts at 0.
     */
    public static int settleNoMoreHint;
    public static String errorText;
    /**
     * Starts as an empty string rather than null, as do authAddress, tradeServer and tradeToken,
     * so reading it before any assignment gives "" instead of null.
     */
    public static String upgradeUrl = "";
    public static String serverAddress = "10.0.0.172";
    public static String authAddress = "";

    /**
     * These three have no initializer and read as null until assigned.
     */
    public static String accountId, quoteAddress, serverHost;
    /**
     * platformName starts as "android", tradeAccount as null and tradeServer as an empty string.
     */
    public static String platformName = "android", tradeAccount, tradeServer = "";

    public static int riskNoMoreHint;

    public static boolean needsReauth = false;
    public static boolean riskAccepted = false;
    public static String tradeToken = "";
    public static int selectedIndex = 0;
    /**
     * Stays null until initTradeClient runs.
     */
    public static ServiceHub tradeClient = null;

    private static boolean closing = false;
    public static int activeRequestId = -1;
    public static boolean oneClickOrder = false;
    /** Text size of the trade tables (ListViewTable sets 12). */
    public static int tableFontSize;
    /** Whether the trade token (令牌) function is open for this account; nothing opens it yet. */
    public static boolean tokenEnabled = false;

    /**
     * The three arrays start as null, not as empty arrays, so readers must expect null until they
     * are filled.
     */
    public static String[] itemNames = null;

    public static String[] listNames = null;

    public static String[] codeList = null;

    /**
     * TradeDialogs.showConnectionError reads this flag: false gives the plain cannot-connect
     * message, true the communication-interrupted message listing four possible causes.
     */
    public static boolean connected = false;
    public static boolean loginSuccess = false;
    private static boolean paused = false;

    public static int timeoutSeconds = 30;
    public static int maxRetries = 0;
    public static int[] fibonacciSteps = {5, 8, 13};
    public static int[] fallbackSteps = {3, 5, 8};

    public static String localPort = "8005";
    public static String remotePort = "8500";

    // Flags
    public static boolean tradeEnabled = false;
    public static boolean debugMode = false;
    private static boolean started = false;
    public static boolean autoReconnect = true;

    private static int logLevel = 1;

    public static boolean updateRequired = false;

    private static boolean soundEnabled = true;

    /**
     * Builds an eight-item usage guide for the mobile token, inserting platform into items 1, 4, 6
     * and 8; a null platform appears as the text "null", and the last item has no trailing
     * newline.
     */
    public static String tokenUsageGuide(String platform) {
        StringBuffer sb = new StringBuffer();
        sb.append(" 使用说明：\n");
        sb.append("    1、在" + platform + "手机软件开通手机令牌，将加强客户的账号保护和交易安全。\n");
        sb.append("    2、一个资金账号同时只能在一个手机上开通并使用手机令牌，不能在多台手机上同时使用。\n");
        sb.append("    3、手机令牌推荐以您的手机号码进行申请\n");
        sb.append("    4、如您已申请开通手机令牌，更换手机时，需在新手机安装的" + platform + "软件中重新开通手机令牌。\n");
        sb.append("    5、申请成功后，重新登录交易便生效；若需取消该保护，需致电您的期货公司办理注销业务。\n ");
        sb.append("    6、申请成功后，" + platform + "手机令牌将作为重要的身份验证信息，请妥善保管自己的手机，不要轻易让别人翻看自己的手机。\n");
        sb.append("    7、申请手机令牌后，交易登录时如报错“令牌验证失败”，说明令牌已失效，需重新申请手机令牌。\n ");
        sb.append("    8、在" + platform + "手机软件中使用手机令牌，系统将自动读取令牌中的字符串，客户无需输入。");
        return sb.toString();
    }

    /**
     * Returns the same text on every call; the escaped lines are appended as they are, and the
     * last one runs straight into the closing question about enabling one-click ordering, with no
     * newline between them.
     */
    public static String oneClickOrderNotice() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" \u5C0A\u656C\u7684\u5BA2\u6237\uFF1A\n");
        buffer.append("\u3000\u3000\u5982\u679C\u542F\u7528\u201C\u4E00\u952E\u4E0B\u5355\u201D\uFF0C\u5219\u6309\u4E0B\u201C\u4E70\u5165\u201D\u6216\u201C\u5356\u51FA\u201D\u6309\u94AE\u65F6\uFF0C\u59D4\u6258\u5C06\u76F4\u63A5\u53D1\u51FA\uFF0C\u4E0D\u518D\u9700\u8981\u786E\u8BA4\u3002\n");
        buffer.append("\u3000\u3000\u8BE5\u8BBE\u7F6E\u4F1A\u4FDD\u5B58\u81F3\u624B\u673A\u3002\n\n");
        buffer.append("\u8B66\u544A\uFF1A\u5982\u679C\u53D1\u751F\u8BEF\u64CD\u4F5C\uFF0C\u6240\u6709\u7684\u8D23\u4EFB\u7531\u60A8\u672C\u4EBA\u627F\u62C5\u3002");
        buffer.append("是否启用“一键下单”？");
        return buffer.toString();
    }

    /**
     * Returns a fixed disclosure made of numbered risks, then numbered advice, then a closing
     * paragraph that ends in a newline.
     */
    public static String riskDisclosure() {
        StringBuffer sb = new StringBuffer();
        sb.append(" 尊敬的客户：\n");
        sb.append("    手机期货交易是指用户通过无线互联网络，用手机等无线终端进行行情浏览，自行下达期货交易指令、获取成交结果及其他相关资讯的一种服务方式。投资者可通过手机阅览行情、资讯或交易，或从网站下载安装手机软件，运行软件上网连接服务器，阅览行情、资讯或交易。本着对客户负责的态度，在此郑重提醒投资者，利用手机炒股委托方式存在包括但不限于以下风险：\n");
        sb.append("    （1）数据传输。投资者使用手机上网交易时，技术流程为通过中国移动、中国联通、中国电信的网关进入公网即俗称的移动互联网，再连接至我司服务器。由于移动互联网数据传输等原因，交易指令可能会出现中断、停顿、延迟、数据错误等情况；手机期货交易系统在收发交易数据时，采用了专门的数据加密手段，来保护客户数据安全。投资者充分了解和认识这种加密方式从事手机期货交易存在的安全性方面风险，并能够承担由此产生的所有损失；\n");
        sb.append("    （2）手机遗失、密码遗失。因手机丢失或使用不当，导致手机内的交易、资讯、密码等信息可能被他人获知的风险；投资者应妥善保管好密码，密码泄露或投资者身份可能被仿冒，如出现此类情况，投资者应自行承担相应责任；\n");
        sb.append("    （3）移动网络。由于移动互联网上存在黑客恶意攻击的可能性，互联网服务器可能会出现故障及其他不可预测的因素，以及由于传输速度的原因，手机行情信息及其他期货信息可能会出现错误或延迟；\n");
        sb.append("    （5）信息风险。G 网或互联网上发布的各种期货信息，包括但不限于分析、预测性资料，可能出现错误或被恶意误导；\n");
        sb.append("    （6）系统攻击。由于手机本身设备及软件系统可能会受到非法攻击或病毒感染，影响行情信息和交易委托；\n");
        sb.append("    （7）软件适配。手机配置、性能或软件系统与所提供的交易系统不相匹配，无法进行交易；\n");
        sb.append("    （8）操作风险。投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n");
        sb.append("    （9）不可抗力风险。其他非我司原因造成不能正常发送或接收通讯网络数据，导致交易或查询失败；\n");
        sb.append("    （10）政策变化。由于相关政策变化，手机交易规则、手机软件发生变化导致的风险。\n");
        sb.append("    （11）身份仿冒。期货商或投资者的身份可能会被仿冒导致交易风险。\n");
        sb.append("    （12）期货监管机关认定的其它风险。\n");
        sb.append("  请您认真阅读以上风险揭示书，学会自我保护，希望您：\n");
        sb.append("    （1）及时检查账户交易情况和资金股份变动情况，发现问题及时与我司联系妥善处理；\n");
        sb.append("    （2）掌握适当的手机操作经验和手机安全防范知识，如交易登录时不使用记住账号功能、不随意借与他人使用等等，一旦发现手机使用异常或话费异常，尽快联系手机供应商或移动运营商进行检查；\n");
        sb.append("    （3）您所使用的手机炒股软件必须是从指定网址下载；\n");
        sb.append("    如果您申请或已申请使用我司提供手机期货交易系统，我们将认为您已经完全了解并承受手机期货交易的风险，并能够承担由此带来的损失。期货手机交易过程中，因系统运行、升级、改造、维护等原因，导致不能正常使用，请及时转换使用电话委托、网上委托等其他委托方式。如遇到任何问题和疑问，请致我司客服热线垂询。\n");
        return sb.toString();
    }

    /**
     * Each call replaces any earlier tradeClient with a new ServiceHub built from the given
     * context.
     */
    public static void initTradeClient(android.content.Context context) {
        tradeClient = new ServiceHub(context);
    }

}
