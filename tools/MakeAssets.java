// Makes the placeholder assets in src/main/assets. Run from the project root: java tools/MakeAssets.java
// Each image is one solid shape; a word goes on those that carry no label of their own.
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Generates the placeholder assets under src/main/assets in one pass. It copies system fonts,
 * builds three texture sheets with matching texture-pack XML, and draws single images, a
 * forty-card deck and two themes. It also writes silent MP3 files. Region names and ids for the
 * sheets come from the constants parsed out of the texture Java sources, so the sheets follow
 * whatever ids those files declare. For each region a Spec gives size, shape, colour and word;
 * pack lays the regions out in rows, and draw paints each one, calling word for its text with the
 * static bold font that main loads first.
 */
public class MakeAssets {
    static final Path ASSETS = Path.of("src/main/assets");
    /**
     * All three font files read from here must exist; a missing one makes main throw before any
     * image is written.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    /**
     * Colours are 0xRRGGBB ints, and new Color(int) treats them as opaque, so every shape is drawn
     * fully opaque.
     */
    static final int RED = 0xCC3D3D, OCHRE = 0xB87800, GRAY = 0x6B6B6B, LIGHTGRAY = 0xC8C8C8, WHITE = 0xF2F2F2,
            LIGHT = 0xF4F1EA, DARK = 0x333333, TEAL = 0x2E6E8E;
    // Normal states of different things get different dark hues; selected is ochre, disabled light grey.
    static final int[] HUES = { TEAL, 0x6A4C93, 0x2F7D4F, 0x8A5A2B, 0x2B3F8C, 0x8C2D6B };
    /**
     * Null until main loads it; word dereferences it, so drawing a word before that would throw
     * NullPointerException.
     */
    static Font bold;

    // GAME regions: name, width, height, shape (r round rect, o circle, u circle over a label), colour, word.
    static final Object[][] GAME = {
        { "ARROWRED", 40, 40, 'o', RED, "" }, { "ARROWYELLOW", 40, 40, 'o', OCHRE, "" },
        { "BACKGROUNDALERT", 560, 300, 'r', LIGHT, "" }, { "BACKGROUNDMENU", 896, 476, 'r', LIGHT, "" },
        { "BUTTONENDRED", 240, 64, 'r', RED, "" }, { "BUTTONENDYELLOW", 240, 64, 'r', OCHRE, "" },
        { "BUTTONGRAY", 200, 64, 'r', GRAY, "" }, { "BUTTONNEXT", 90, 60, 'r', TEAL, "NEXT" },
        { "BUTTONPREV", 90, 60, 'r', TEAL, "PREV" }, { "BUTTONRED", 200, 64, 'r', RED, "" },
        { "BUTTONYELLOW", 200, 64, 'r', OCHRE, "" }, { "CHATWITHMESSAGE", 80, 80, 'o', OCHRE, "CHAT" },
        { "CHATWITHOUTMESSAGE", 80, 80, 'o', TEAL, "CHAT" }, { "CHATWITHOUTMESSAGEDISABLED", 80, 80, 'o', LIGHTGRAY, "CHAT" },
        { "CLOSEBUTTON", 64, 64, 'o', RED, "CLOSE" }, { "CLOSEMENUBUTTON", 90, 90, 'u', OCHRE, "" },
        { "DOTRED", 16, 16, 'o', RED, "" }, { "DOTYELLOW", 16, 16, 'o', OCHRE, "" },
        { "ENDGAMEFACEBOOK", 96, 96, 'o', 0x2B3F8C, "SHARE" }, { "ENDGAMEGOOGLE", 96, 96, 'o', 0x8C2D6B, "GOOGLE" },
        { "ENDGAMERATE", 96, 96, 'o', 0x2F7D4F, "RATE" }, { "ENDMATCHEYE", 48, 32, 'o', TEAL, "" },
        { "LASTMOVE", 64, 64, 'o', TEAL, "LAST" }, { "MULTIPLAYERGAMETYPE", 80, 80, 'o', 0x6A4C93, "ONLINE" },
        { "OPTIONSMENUBUTTON", 90, 90, 'u', TEAL, "" }, { "POINTGRAY", 24, 24, 'o', GRAY, "" },
        { "POINTRED", 24, 24, 'o', RED, "" }, { "POINTWHITE", 24, 24, 'o', WHITE, "" },
        { "POINTYELLOW", 24, 24, 'o', OCHRE, "" }, { "SETTINGSMENUBUTTON", 90, 90, 'u', 0x2F7D4F, "" },
        { "SINGLEGAMETYPE", 80, 80, 'o', 0x2F7D4F, "SINGLE" }, { "SPINNER", 64, 64, 'r', WHITE, "" },
        { "TABLECARDS", 80, 56, 'r', LIGHT, "" }, { "TABLEPOINTS", 64, 64, 'o', DARK, "" },
        { "TIMER", 120, 56, 'r', DARK, "" }, { "TURN", 200, 56, 'r', DARK, "" },
    };
    // Menu tab buttons (smaller, label under the shape); every other menu region is a big button.
    static final String TABS = "LEFT 9 10 15 16 20 21 22 23 26 27 28 29 RIGHT 0 1 2 3 15 16 38 39 40 41";

    public static void main(String[] args) throws Exception {
        // The fonts are copied under other file names, replacing earlier copies; this
        // createDirectories also makes src/main/assets itself if it is missing.
        Path font = Files.createDirectories(ASSETS.resolve("font"));
        Files.copy(Path.of(DEJAVU + "DejaVuSansCondensed.ttf"), font.resolve("SignikaNegative-Regular.ttf"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Path.of(DEJAVU + "DejaVuSans-ExtraLight.ttf"), font.resolve("SignikaNegative-Light.ttf"), StandardCopyOption.REPLACE_EXISTING);
        bold = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSansCondensed-Bold.ttf"));

        // Each GameTexture id name needs a GAME row with the same name, or the run stops with
        // IllegalStateException; the id is ignored here.
        pack("GameTexture", ids("GameTexture"), 1024, (name, id) -> {
            for (Object[] g : GAME) if (g[0].equals(name)) return g;
            throw new IllegalStateException("No GAME entry for " + name);
        });
        // Menu regions have no table: menu derives their size, shape and colour from the name, the
        // side and the id.
        pack("MenuLeftTexture", ids("MenuLeftTexture"), 1024, (name, id) -> menu("LEFT", name, id));
        pack("MenuRightTexture", ids("MenuRightTexture"), 1024, (name, id) -> menu("RIGHT", name, id));

        write("graphic/SplashLogo.png", 750, 104, 'r', RED, "SCOPA");
        write("graphic/LoadingLogo.png", 240, 240, 'o', LIGHT, "SCOPA");
        write("graphic/GameLogo.png", 640, 100, 'r', OCHRE, "SCOPA");
        write("graphic/GameButtonNormal.png", 220, 130, 'u', TEAL, "");
        write("graphic/GameButtonDisabled.png", 220, 130, 'u', LIGHTGRAY, "");
        write("graphic/AppImagePlaceholder.png", 250, 250, 'r', LIGHTGRAY, "");
        write("graphic/PlayerPlaceholder.png", 80, 80, 'o', LIGHTGRAY, "");

        // Default deck 01: A denari (gold circle), B coppe (red triangle), C bastoni (green bar), D spade (blue diamond).
        String suits = "ABCD";
        // Indexed in step with suits, so suit s uses suitColours[s]; the files are named by suit
        // letter plus value, from A1 to D10.
        int[] suitColours = { 0xB8860B, 0xC62828, 0x2E7D32, 0x1565C0 };
        for (int s = 0; s < 4; s++) {
            for (int v = 1; v <= 10; v++) {
                BufferedImage card = image(160, 253);
                Graphics2D g = graphics(card);
                g.setColor(new Color(0xFFFDF5));
                g.fill(new RoundRectangle2D.Float(0, 0, 160, 253, 16, 16));
                g.setColor(new Color(suitColours[s]));
                g.fill(switch (suits.charAt(s)) {
                    case 'A' -> new Ellipse2D.Float(20, 66, 120, 120);
                    case 'B' -> new Polygon(new int[] { 80, 145, 15 }, new int[] { 46, 196, 196 }, 3);
                    case 'C' -> new RoundRectangle2D.Float(45, 36, 70, 181, 20, 20);
                    default -> new Polygon(new int[] { 80, 145, 80, 15 }, new int[] { 36, 126, 216, 126 }, 4);
                });
                // The value is centred at x 80, y 126, the card's middle, except for B: its
                // triangle spans y 46 to 196 and is widest at the bottom, so the number sits
                // lower, at y 150.
                word(g, String.valueOf(v), 48, 80, suits.charAt(s) == 'B' ? 150 : 126, Color.WHITE);
                save(card, "deck/01/" + suits.charAt(s) + v + ".png");
            }
        }
        // The card back is face-sized, then a 158 by 250 preview is labelled with the deck number.
        write("deck/01/0.png", 160, 253, 'r', 0x1A237E, "");
        write("deck/01/deck_01.png", 158, 250, 'r', 0x1A237E, "01");

        int[] themes = { 0x7B1E1E, 0x1E5B2E };
        for (int t = 1; t <= 2; t++) {
            String dir = "theme/0" + t + "/";
            BufferedImage wallpaper = image(1020, 700);
            Graphics2D g = graphics(wallpaper);
            g.setColor(new Color(themes[t - 1]));
            g.fillRect(0, 0, 1020, 700);
            save(wallpaper, dir + "wallpaper_0" + t + ".png");
            write(dir + "theme_0" + t + ".png", 250, 250, 'r', themes[t - 1], "0" + t);
            // A Layer III frame holds 1152 samples, about 26 ms at 44.1 kHz, so 40 frames make
            // about one second and the 12-frame sounds below about 0.3 s.
            silence(dir + "music_0" + t + ".mp3", 40);
        }
        for (String sound : "Button CardFlip GameLost CardMove PlayerScopa Timer GameWin Achievement".split(" ")) {
            silence("sound/" + sound + ".mp3", 12);
        }
    }

    /**
     * Maps a region's name and id to a row laid out like GAME; pack calls it twice per region, to
     * place and then to draw, so it must give the same answer both times.
     */
    interface Spec {
        Object[] of(String name, int id);
    }

    /** NAME_ID = n pairs of a texture id file, names without _2X and _ID. */
    static List<Object[]> ids(String file) throws Exception {
        String source = Files.readString(Path.of("src/main/java/com/garretia/cardgames/texture/" + file + ".java"));
        List<Object[]> ids = new ArrayList<>();
        // The lazy name stops before an optional _2X, so "ABC_2X_ID = 12" and "ABC_ID = 12" both
        // give ABC and 12; there must be exactly one space on each side of the equals sign, and
        // matches keep source order, duplicates included.
        Matcher m = Pattern.compile("(\\w+?)(?:_2X)?_ID = (\\d+)").matcher(source);
        while (m.find()) ids.add(new Object[] { m.group(1), Integer.parseInt(m.group(2)) });
        return ids;
    }

    static Object[] menu(String side, String name, int id) {
        // Strips a trailing state suffix, so ABCBUTTONSELECTED and ABCBUTTONNORMAL both give ABC;
        // a name without one of the four suffixes stays whole.
        String thing = name.replaceAll("BUTTON(NORMAL|BORMAL|SELECTED|DISABLED)$", "");
        // All states of one thing share the hue picked by its name's hash; floorMod keeps the
        // index in 0 to 5 even when hashCode is negative.
        int colour = name.endsWith("SELECTED") ? OCHRE : name.endsWith("DISABLED") ? LIGHTGRAY : HUES[Math.floorMod(thing.hashCode(), HUES.length)];
        // These two names override the derived shape and colour, whatever their id.
        if (name.equals("GUIDECLOSE")) return new Object[] { name, 56, 56, 'o', RED, "CLOSE" };
        if (name.equals("RULESSAVE")) return new Object[] { name, 200, 64, 'r', OCHRE, "" };
        // The id is looked up only in this side's slice of TABS, padded with spaces so that 1
        // matches " 1 " and not 10 or 15; for example, id 9 is a tab on LEFT but not on RIGHT.
        boolean tab = (" " + TABS.substring(TABS.indexOf(side), side.equals("LEFT") ? TABS.indexOf("RIGHT") : TABS.length()) + " ").contains(" " + id + " ");
        return tab ? new Object[] { name, 120, 100, 'u', colour, "" } : new Object[] { name, 150, 150, 'u', colour, "" };
    }

    /** Lays the regions out in rows on one sheet and writes graphic/NAME.png and graphic/NAME.xml. */
    static void pack(String name, List<Object[]> ids, int sheetWidth, Spec spec) throws Exception {
        // The file attribute holds only NAME.png; TexturePackLoader puts its base path in front of
        // it.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<texture version=\"1\" file=\"" + name + ".png\" type=\"bitmap\" pixelformat=\"RGBA_8888\""
                + " minfilter=\"linear\" magfilter=\"linear\" wrapt=\"clamp\" wraps=\"clamp\" premultiplyalpha=\"false\">\n");
        List<int[]> places = new ArrayList<>();
        // Regions fill rows from left to right with a 2-pixel gap: on a 1024 sheet, five 200-wide
        // regions sit at x 0, 202, 404, 606 and 808, and a sixth would end at 1210, so it starts a
        // new row at the row height plus 2.
        int x = 0, y = 0, rowHeight = 0;
        for (Object[] id : ids) {
            Object[] s = spec.of((String) id[0], (Integer) id[1]);
            int w = (Integer) s[1], h = (Integer) s[2];
            if (x + w > sheetWidth) { x = 0; y += rowHeight + 2; rowHeight = 0; }
            places.add(new int[] { x, y });
            xml.append(String.format("  <textureregion id=\"%d\" src=\"%s.png\" x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" rotated=\"false\" trimmed=\"false\" srcx=\"0\" srcy=\"0\" srcwidth=\"%d\" srcheight=\"%d\"/>\n",
                    id[1], id[0], x, y, w, h, w, h));
            x += w + 2;
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the last row's top plus its tallest region; an empty id list gives height
        // 0, which BufferedImage rejects with IllegalArgumentException.
        BufferedImage sheet = image(sheetWidth, y + rowHeight);
        Graphics2D g = graphics(sheet);
        for (int i = 0; i < ids.size(); i++) {
            Object[] s = spec.of((String) ids.get(i)[0], (Integer) ids.get(i)[1]);
            // Translating lets draw paint from 0,0 in region coordinates; the reverse translate
            // restores the origin for the next region.
            g.translate(places.get(i)[0], places.get(i)[1]);
            draw(g, (Integer) s[1], (Integer) s[2], (Character) s[3], (Integer) s[4], (String) s[5]);
            g.translate(-places.get(i)[0], -places.get(i)[1]);
        }
        save(sheet, "graphic/" + name + ".png");
        Files.writeString(ASSETS.resolve("graphic/" + name + ".xml"), xml.append("</texture>\n"));
    }

    static void write(String path, int w, int h, char shape, int colour, String word) throws Exception {
        BufferedImage image = image(w, h);
        draw(graphics(image), w, h, shape, colour, word);
        save(image, path);
    }

    static void draw(Graphics2D g, int w, int h, char shape, int colour, String word) {
        g.setColor(new Color(colour));
        // For 'u', the circle's diameter is the smaller of the width and 62% of the height in
        // integer maths: 55 for a 90 by 90 button and 93 for a 150 by 150 one, leaving the lower
        // part free.
        int d = Math.min(w, h * 62 / 100);
        switch (shape) {
            case 'o' -> g.fill(new Ellipse2D.Float(0, 0, w, h));
            case 'u' -> g.fill(new Ellipse2D.Float((w - d) / 2f, 0, d, d));
            // Corner arcs are a quarter of the shorter side, for example 16 on a 200 by 64 button.
            default -> g.fill(new RoundRectangle2D.Float(0, 0, w, h, Math.min(w, h) / 4f, Math.min(w, h) / 4f));
        }
        if (!word.isEmpty()) {
            Color c = new Color(colour);
            // A brightness score in per-mille weights; above 150000 (an average near 150 of 255)
            // the label turns dark red, otherwise white: LIGHTGRAY scores 200000 and TEAL 94512.
            boolean light = c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 150000;
            // The text size is the smaller of 40% of the height and 1.2 times the width per
            // letter: NEXT on 90 by 60 gets min(24, 27) = 24, and CLOSE on 64 by 64 gets 15.36.
            word(g, word, Math.min(h * 0.4f, w * 1.2f / word.length()), w / 2, h / 2, light ? new Color(0x7B1E1E) : Color.WHITE);
        }
    }

    static void word(Graphics2D g, String word, float size, int cx, int cy, Color colour) {
        g.setFont(bold.deriveFont(size));
        FontMetrics fm = g.getFontMetrics();
        g.setColor(colour);
        // Moving left by half the text width and down by half of ascent minus descent centres the
        // glyphs on the point, both by integer division.
        g.drawString(word, cx - fm.stringWidth(word) / 2, cy + (fm.getAscent() - fm.getDescent()) / 2);
    }

    static BufferedImage image(int w, int h) {
        // ARGB keeps the area outside each shape transparent.
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static void save(BufferedImage image, String path) throws Exception {
        Path file = ASSETS.resolve(path);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    /** MPEG-1 Layer III frames of silence: 64 kbit/s, 44.1 kHz, mono, 208 bytes, all-zero side info and data. */
    static void silence(String path, int frames) throws Exception {
        // Only the first four bytes of each 208-byte frame are set and the rest stay zero; for
        // example, 12 frames make 2496 bytes.
        byte[] mp3 = new byte[208 * frames];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xFB, 0x50, (byte) 0xC0 }, 0, mp3, 208 * i, 4);
        }
        Path file = ASSETS.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, mp3);
    }
}
