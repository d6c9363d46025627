// Stand-in for the dashboard API that ApiService calls, which can't be had here. From the project root:
// java stubs/DashboardServer.java PORT. Its figures come from signals.csv (members, header, signals oldest
// first); closed trades are WIN, LOSS and CLOSED, risk to reward is |t1 - entry| / |entry - stop|.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

public class DashboardServer {
    public static void main(String[] args) throws Exception {
        Locale.setDefault(Locale.ROOT);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/index.php", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            byte[] body = (query.contains("&endpoint=stats&") && query.contains("&sub=dashboard&")
                ? dashboard(Files.readAllLines(Path.of("stubs/signals.csv")))
                : "{\"status\":\"error\",\"message\":\"Unknown endpoint\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String dashboard(List<String> lines) {
        // Closed trades, wins and losses: in all, per symbol and per timeframe.
        int[] all = new int[3];
        Map<String, int[]> pairs = new HashMap<>(), timeframes = new HashMap<>();
        double rr = 0;
        Deque<String> recent = new ArrayDeque<>();
        for (String line : lines.subList(2, lines.size())) {
            String[] r = line.split(",");
            recent.addFirst(String.format("{'id':%s,'symbol':'%s','timeframe':'%s','side':'%s','entry':'%s',"
                + "'t1':'%s','t2':'%s','t3':'%s','t1_hit':%s,'t2_hit':%s,'t3_hit':%s,'status':'%s'}",
                r[0], r[1], r[2], r[3], r[4], r[6], r[7], r[8], r[9], r[10], r[11], r[12]));
            if (!List.of("WIN", "LOSS", "CLOSED").contains(r[12])) continue;
            double entry = Double.parseDouble(r[4]);
            rr += Math.abs(Double.parseDouble(r[6]) - entry) / Math.abs(entry - Double.parseDouble(r[5]));
            for (int[] c : List.of(all, pairs.computeIfAbsent(r[1], k -> new int[3]), timeframes.computeIfAbsent(r[2], k -> new int[3]))) {
                c[0]++;
                if (r[12].equals("WIN")) c[1]++;
                if (r[12].equals("LOSS")) c[2]++;
            }
        }
        List<String> best = new ArrayList<>(pairs.keySet());
        best.sort(Comparator.comparingDouble((String s) -> -rate(pairs.get(s))).thenComparingInt(s -> -pairs.get(s)[1]));
        StringJoiner winners = new StringJoiner(",");
        for (String s : best) {
            int[] c = pairs.get(s);
            winners.add(String.format("{'symbol':'%s','total_trades':%d,'wins':'%d','losses':'%d','win_rate':'%.2f'}",
                s, c[0], c[1], c[2], rate(c)));
        }
        return String.format("{'status':'success','data':{'performance':{'winRate':%.2f,'avgRR':%.2f,'totalSignals':%d,"
            + "'closedTrades':%d,'memberCount':%s},'recentSignals':[%s],'topWinners':[%s],'timeframes':{'15m':%.2f,"
            + "'30m':%.2f,'1h':%.2f}}}", rate(all), all[0] == 0 ? 0 : rr / all[0], lines.size() - 2, all[0],
            lines.get(0).split(",")[1], String.join(",", recent), winners, rate(timeframes.get("15m")),
            rate(timeframes.get("30m")), rate(timeframes.get("1h"))).replace('\'', '"');
    }

    static double rate(int[] counts) {
        return counts == null || counts[0] == 0 ? 0 : 100.0 * counts[1] / counts[0];
    }
}
