/*
 * Keeps one synced server card as a row whose columns mirror the API fields, and decides from its
 * date window whether the card is due. getId gives the key as a string, and CardDataProvider looks
 * up the built card by the same string. isActive reads the clock once and hands both dates to
 * parse. parse turns a null, empty or unreadable date into null, so that bound is treated as open.
 */
package com.briterio.cards.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.cards.model.database.repository.ServerCardRepository;
import com.briterio.edition.model.database.entity.ItemLink;

import java.util.Calendar;

/**
 * A card as the API serves it (resource "cards"), kept as synced so the feed can be rebuilt from it.
 * card_type_id names its ServerCardType.
 */
@Entity(repositoryClass = ServerCardRepository.class)
public class ServerCard implements BaseEntity {

    /**
     * The int primary key; String.valueOf of it is both getId() and the serverId under which
     * CardDataProvider finds the built Card.
     */
    @Column
    @PrimaryKey
    public int id;

    /**
     * A String matching ServerCardType.id; an id with no stored type makes the lookup in
     * CardDataProvider yield null.
     */
    @Column
    public String card_type_id;

    @Column
    public String title;
    @Column
    public String body;
    @Column
    public String start_date;
    @Column
    public String end_date;

    @Column
    public boolean android_enabled;
    @Column
    public String android_min_version;
    @Column
    public String android_max_version;

    @Column
    public String condition;
    @Column
    public String practical_id;
    @Column
    public long artist_id;
    @Column
    public long replace_artist_id;
    @Column
    public ItemLink link;
    @Column
    public String avatar;
    @Column
    public String social_link_name;

    @Column
    public String bg_color;
    @Column
    public String title_font_color;
    @Column
    public String font_color;
    @Column
    public String styling_bg_color;
    @Column
    public String styling_title_color;
    @Column
    public String styling_body_color;

    @Column
    public String card_image;
    @Column
    public ImageSet card_background_image;
    @Column
    public String card_image_alignment;
    @Column
    public ImageSet card_detail_image;

    @Column
    public String tag;
    @Column
    public String action_tag;
    @Column
    public int info_state;

    @Column
    public String instagram_code;
    @Column
    public String instagram_id;
    @Column
    public String instagram_likes;
    @Column
    public String instagram_type;
    @Column
    public String instagram_video_uri;
    @Column
    public float instagram_aspectratio;

    @Column
    public String news_feed_external_url;

    /** 2 locks the card in the feed; otherwise the card type decides. */
    @Column
    public int is_swipeable;
    /** A positive value overrides the card type's priority. */
    @Column
    public int priority;

    @Override
    public String getId() {
        // For example, id 42 gives "42".
        return String.valueOf(id);
    }

    /**
     * Whether now lies between start_date and end_date. A missing or unreadable date leaves that
     * side open.
     */
    public boolean isActive() {
        // The time is taken once so both bounds are compared against the same instant.
        long now = System.currentTimeMillis();
        Calendar start = parse(start_date);
        Calendar end = parse(end_date);
        // The start is inclusive and the end exclusive: with end_date equal to now the card is
        // already inactive, and with both dates null it is always active.
        return (start == null || start.getTimeInMillis() <= now) && (end == null || now < end.getTimeInMillis());
    }

    /**
     * Never throws; null tells isActive to leave that side of the window open.
     */
    private static Calendar parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        // Any Exception from the parse is swallowed and reported as null, the same as a missing
        // date.
        try {
            return ISO8601Date.ISO8601.toCalendar(date);
        } catch (Exception e) {
            return null;
        }
    }
}
