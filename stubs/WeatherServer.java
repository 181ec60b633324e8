/*
 * Stand-in for the weather server and its ad service, which can't be had here: a small HTTP server
 * on loopback, plain JDK Java. It knows the cities of res/raw/chcity.xml and builds their weather
 * from a small table of its own and the day of the request.
 *
 *   java stubs/WeatherServer.java [port, default 8080] [city list, default src/main/res/raw/chcity.xml]
 *
 * GET /city?name=N  the city document the weather screens read (forecast of today and the next two
 *                   days, observation, indices, ad ids); an empty reply for an unknown city
 * GET /cf?name=N    the widget's forecast, from tomorrow on
 * GET /sk?name=N    the widget's observation
 * GET /adv?type=T   the ad images of the sections in T (e.g. CFZU), one plain colour per section
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class WeatherServer {
    /** Weather codes the table cycles through, with the wind (direction, force code) of each. */
    private static final int[][] PATTERNS = {
        {0, 8, 1}, {1, 2, 0}, {2, 3, 0}, {7, 4, 1}, {3, 5, 0}, {4, 6, 2}, {14, 7, 2}, {18, 0, 0}, {0, 1, 0}, {1, 8, 3}};
    /** Typical daily high of each month, before a city's own offset. */
    private static final int[] MONTH_HIGH = {2, 6, 13, 21, 27, 31, 32, 31, 27, 20, 11, 4};
    private static final String[][] INDEX_TEXT = {
        {"GM", "天气条件不易引起感冒。", "早晚较凉，体弱者注意增减衣服。", "天气转凉，易发感冒，注意防寒。", "天气寒冷，极易发生感冒，请注意保暖。"},
        {"XC", "天气较好，适宜洗车。", "天气一般，较适宜洗车。", "有降水或大风，较不宜洗车。", "有降水，不宜洗车。"},
        {"ZWX", "紫外线最弱，无需防护。", "紫外线弱，外出可涂防晒霜。", "紫外线中等，外出戴帽子。", "紫外线强，注意防晒。", "紫外线很强，避免长时间外出。"},
        {"CY", "天气炎热，宜穿短衣短裤。", "天气热，宜穿短袖衬衫。", "天气舒适，宜穿单层衣服。", "较舒适，宜穿长袖衬衫。", "天气温凉，宜穿夹衣。", "天气凉，宜穿毛衣外套。", "天气冷，宜穿棉衣。", "天气寒冷，宜穿羽绒服。"},
        {"YD", "天气较好，适宜户外运动。", "天气一般，较适宜运动。", "天气不好，宜在室内运动。"}};

    /** Ad id of each section (CF, SK, ZU); "" runs no ad there. */
    public final Map<String, String> campaigns = new ConcurrentHashMap<>(Map.of("CF", "cf-1", "SK", "sk-1", "ZU", "zu-1"));
    private final List<String> cities = new ArrayList<>();
    private final HttpServer server;

    public WeatherServer(int port, File cityList) throws IOException {
        Matcher m = Pattern.compile("<District ch=\"([^\"]+)\"").matcher(Files.readString(cityList.toPath()));
        while (m.find())
            cities.add(m.group(1));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File list = new File(args.length > 1 ? args[1] : "src/main/res/raw/chcity.xml");
        WeatherServer s = new WeatherServer(port, list);
        System.out.println("weather server on http://127.0.0.1:" + s.port() + "/ for " + s.cities.size() + " cities");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        LocalDateTime now = LocalDateTime.now();
        String body = "";
        if (path.equals("/adv")) {
            body = adv(value);
        } else if (cities.contains(value)) {
            if (path.equals("/city"))
                body = city(value, now);
            else if (path.equals("/cf"))
                body = meteor(value, forecast(value, now.toLocalDate().plusDays(1), now));
            else if (path.equals("/sk"))
                body = meteor(value, observation(value, now));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The table row of a city on a day; the night of that day takes the next row's weather. */
    private int[] pattern(String city, LocalDate day, int shift) {
        return PATTERNS[Math.floorMod(city.hashCode() + (int) day.toEpochDay() + shift, PATTERNS.length)];
    }

    private int high(String city, LocalDate day) {
        return MONTH_HIGH[day.getMonthValue() - 1] + Math.floorMod(city.hashCode(), 9) - 4 + pattern(city, day, 0)[2] - 1;
    }

    /** Snow turns to rain when it is too warm for it. */
    private int weather(String city, LocalDate day, int shift) {
        int code = pattern(city, day, shift)[0];
        return code == 14 && high(city, day) > 3 ? 7 : code;
    }

    private String city(String city, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        String date = today.toString();
        return meteor(city, "<StationInfo Latitude=\"\" Longitude=\"\" Postcode=\"\" Sunrise=\"" + date + "\" Sunset=\"" + date
            + "\" Stationid=\"" + (50000 + cities.indexOf(city)) + "\"/>"
            + forecast(city, today, now) + observation(city, now) + indices(city, today)
            + "<AdvFile><Adv Type=\"CF\" Flag=\"" + campaigns.get("CF") + "\"/><Adv Type=\"SK\" Flag=\""
            + campaigns.get("SK") + "\"/><Adv Type=\"ZU\" Flag=\"" + campaigns.get("ZU") + "\"/></AdvFile>");
    }

    private static String meteor(String city, String part) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><CityMeteor CityName=\"" + city + "\">" + part + "</CityMeteor>";
    }

    /** Day (08:00, no Tmin) and night (20:00, no Tmax) periods of three days from the first. */
    private String forecast(String city, LocalDate first, LocalDateTime now) {
        StringBuilder cf = new StringBuilder("<CF ReportTime=\"" + now.toLocalDate() + " 08:00\">");
        for (int i = 0; i < 3; i++) {
            LocalDate day = first.plusDays(i);
            int[] d = pattern(city, day, 0), n = pattern(city, day, 1);
            int high = high(city, day);
            String week = String.valueOf(day.getDayOfWeek().getValue());
            cf.append(period(day + " 08:00", day + " 20:00", weather(city, day, 0), d, "NULL", String.valueOf(high), week));
            cf.append(period(day + " 20:00", day.plusDays(1) + " 08:00", weather(city, day, 1), n, String.valueOf(high - 9), "NULL", week));
        }
        return cf.append("</CF>").toString();
    }

    private static String period(String start, String end, int weather, int[] wind, String tmin, String tmax, String week) {
        return "<Period Timestart=\"" + start + "\" Timeend=\"" + end + "\" Weather=\"" + weather + "\" WindDir=\""
            + wind[1] + "\" WindPower=\"" + wind[2] + "\" Tmin=\"" + tmin + "\" Tmax=\"" + tmax + "\" Week=\"" + week + "\"/>";
    }

    /** The observation of this hour: the day's weather and a temperature between its low and high. */
    private String observation(String city, LocalDateTime now) {
        LocalDate day = now.toLocalDate();
        int[] p = pattern(city, day, 0);
        int weather = weather(city, day, 0);
        int temperature = high(city, day) - 9 + 9 * (12 - Math.abs(now.getHour() - 14)) / 12;
        int humidity = weather == 0 ? 35 : weather <= 2 ? 55 : 85;
        return "<SK ReportTime=\"" + day + " " + String.format("%02d", now.getHour()) + ":00\"><Info Weather=\"" + weather
            + "\" Temperature=\"" + temperature + "\" WindDir=\"" + p[1] + "\" WindPower=\"" + p[2] + "\" WindSpeed=\""
            + (2 + 3 * p[2]) + "\" Humidity=\"" + humidity + "\" Pressure=\"" + (1025 - high(city, day) / 2) + "\"/></SK>";
    }

    /** The five indices of the day, worked out from its weather and temperatures. */
    private String indices(String city, LocalDate day) {
        int weather = weather(city, day, 0), high = high(city, day), low = high - 9;
        boolean wet = weather >= 3 && weather != 18, clear = weather == 0;
        int[] val = {
            low < 0 ? 4 : low < 8 ? 3 : low < 15 ? 2 : 1,
            wet ? 4 : weather == 0 ? 1 : 2,
            wet ? 1 : clear ? (high > 25 ? 5 : 4) : 2,
            high >= 33 ? 1 : high >= 28 ? 2 : high >= 23 ? 3 : high >= 18 ? 4 : high >= 13 ? 5 : high >= 5 ? 6 : high >= -5 ? 7 : 8,
            wet ? 3 : clear ? 1 : 2};
        StringBuilder zu = new StringBuilder("<ZU ReportTime=\"" + day + " 07:00\">");
        for (int i = 0; i < INDEX_TEXT.length; i++)
            zu.append("<Type Name=\"" + INDEX_TEXT[i][0] + "\" Val=\"" + val[i] + "\">" + INDEX_TEXT[i][val[i]] + "</Type>");
        return zu.append("</ZU>").toString();
    }

    /** A small image of one plain colour per section, Base64 in an Adv element. */
    private static String adv(String types) throws IOException {
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><AdvFile>");
        String[] sections = {"CF", "SK", "ZU"};
        Color[] colours = {new Color(0x1565C0), new Color(0x2E7D32), new Color(0xEF6C00)};
        for (int i = 0; i < sections.length; i++) {
            if (!types.contains(sections[i]))
                continue;
            BufferedImage image = new BufferedImage(160, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++)
                for (int y = 0; y < 40; y++)
                    image.setRGB(x, y, colours[i].getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply.append("<Adv Type=\"" + sections[i] + "\">" + Base64.getMimeEncoder().encodeToString(png.toByteArray()) + "</Adv>");
        }
        return reply.append("</AdvFile>").toString();
    }
}
