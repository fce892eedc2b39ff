/*
 * Gson-filled program record that also turns its codes into display values. getHumanizedRatingText
 * and getRatingColor both lowercase rating and match the same five codes: g, p, pg12, pg15 and r.
 * humanizeGenreKey maps an English genre key to a Chinese label. Identity is the id alone, through
 * equals and hashCode.
 */
package tw.com.solvoria.showtimes2.models;

import android.graphics.Color;

import java.util.Date;

public class Program {
    public int id;
    public String type;
    public String name;
    public String nameAlternative;
    public String[] genres;
    public String description;
    public String status;
    public Date availableAt;
    public int duration;
    public String rating;
    public int sortOrder;

    public int recommendationOrder;

    public Meta meta;

    public Asset coverImagePortrait;
    public Asset previewVideo;

    /**
     * Returns a Chinese rating label, one for each of the five codes.
     */
    public String getHumanizedRatingText() {
        // Lowercasing first makes the match case-insensitive, so "PG12" gives the same label as
        // "pg12". A null rating skips lowercasing, and because each literal calls equals, null
        // reaches the fallback instead of throwing.
        String ratingLowercase = rating;
        if (ratingLowercase != null) {
            ratingLowercase = ratingLowercase.toLowerCase();
        }
        if("g".equals(ratingLowercase)) {
            return "普遍級";
        } else if("p".equals(ratingLowercase)) {
            return "保護級";
        } else if("pg12".equals(ratingLowercase)) {
            return "輔12級";
        } else if("pg15".equals(ratingLowercase)) {
            return "輔15級";
        } else if("r".equals(ratingLowercase)) {
            return "限制級";
        } else {
            // Any other code, including null or empty, gets this fallback label.
            return "待確認";
        }
    }

    /**
     * Returns an ARGB int from Color.parseColor, using the same lowercasing and null handling as
     * getHumanizedRatingText.
     */
    public int getRatingColor() {
        String ratingLowercase = rating;
        if (ratingLowercase != null) {
            ratingLowercase = ratingLowercase.toLowerCase();
        }
        if("g".equals(ratingLowercase)) {
            return Color.parseColor("#ff3a931e");
        } else if("p".equals(ratingLowercase)) {
            return Color.parseColor("#ff1f5091");
        } else if("pg12".equals(ratingLowercase)) {
            // pg12 and pg15 share one color, so only the label tells them apart.
            return Color.parseColor("#ffff6c00");
        } else if("pg15".equals(ratingLowercase)) {
            return Color.parseColor("#ffff6c00");
        } else if("r".equals(ratingLowercase)) {
            return Color.parseColor("#ffc11f12");
        } else {
            // Any other code, including null, gets this default color.
            return Color.parseColor("#ff333333");
        }
    }

    /**
     * Matching here is exact and case-sensitive, unlike the rating methods, so "Action" comes back
     * unchanged. A key with no match is returned as given. A null genre throws
     * NullPointerException, because equals is called on genre itself.
     */
    public static String humanizeGenreKey(String genre) {
        String genreText = genre;
        if (genre.equals("action")) {
            genreText = "動作";
        } else if (genre.equals("adventure")) {
            genreText = "冒險";
        } else if (genre.equals("animation")) {
            genreText = "動畫";
        } else if (genre.equals("biography")) {
            genreText = "自傳";
        } else if (genre.equals("comedy")) {
            genreText = "喜劇";
        } else if (genre.equals("crime")) {
            genreText = "犯罪";
        } else if (genre.equals("documentary")) {
            genreText = "紀錄片";
        } else if (genre.equals("drama")) {
            genreText = "劇情";
        } else if (genre.equals("family")) {
            genreText = "家庭";
        } else if (genre.equals("fantasy")) {
            genreText = "奇幻";
        } else if (genre.equals("film-noir")) {
            genreText = "黑色";
        } else if (genre.equals("history")) {
            genreText = "歷史";
        } else if (genre.equals("horror")) {
            genreText = "恐怖";
        } else if (genre.equals("music")) {
            genreText = "音樂";
        } else if (genre.equals("musical")) {
            genreText = "歌劇";
        } else if (genre.equals("mystery")) {
            genreText = "懸疑";
        } else if (genre.equals("romance")) {
            genreText = "愛情";
        } else if (genre.equals("science-fiction")) {
            // Both the hyphenated and the spaced spelling map to the same label.
            genreText = "科幻";
        } else if (genre.equals("science fiction")) {
            genreText = "科幻";
        } else if (genre.equals("sport")) {
            genreText = "運動";
        } else if (genre.equals("thriller")) {
            genreText = "驚悚";
        } else if (genre.equals("war")) {
            genreText = "戰爭";
        } else if (genre.equals("western")) {
            genreText = "西部片";
        }
        return genreText;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Program && ((Program)o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Returning the id as the hash matches the id-only equals.
        return id;
    }

    /**
     * Holds author and director name arrays from the JSON meta object.
     */
    public class Meta {
        public String[] authors;
        public String[] directors;
    }
}
