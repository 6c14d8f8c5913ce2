package com.briterio.cards.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.edition.model.database.entity.ItemLink;

/**
 * A card of the news feed, as CardFactory built it from a server card or a recommended artist.
 * serverId names its source ("42" for server card 42, "a_7" for artist 7), so a rebuilt card finds
 * its stored version and keeps hiddenByUser. The id is assigned on insert.
 */
@Entity(repositoryClass = CardRepository.class)
public class Card implements BaseEntity {

    @Column
    @PrimaryKey(generate = true)
    public long id;

    @Column
    public String serverId;

    /** 1 info, 3 artist recommendation, 4 artist update, 5 warning, 6 practical, 8 countdown, ... */
    @Column
    public long card_type;
    /** The id of the server card type the card was built with. */
    @Column
    public String card_type_server_type_id;

    @Column
    public int priority;

    @Column
    public String tag;
    @Column
    public String title;
    @Column
    public String body;
    @Column
    public String subtitle;

    @Column
    public long artist_id;
    @Column
    public long related_artist_id;
    @Column
    public String related_title;
    @Column
    public String related_subtitle;
    @Column
    public String related_card_image;
    @Column
    public String practical_id;

    @Column
    public ItemLink link;
    @Column
    public String action_tag;
    @Column
    public int info_state;

    @Column
    public String avatar;
    @Column
    public String social_link_name;
    @Column
    public String condition;

    /** ISO 8601 */
    @Column
    public String start_date;
    /** ISO 8601; the moment a countdown card counts down to. */
    @Column
    public String end_date;

    @Column
    public boolean android_enabled;
    @Column
    public String android_min_version;
    @Column
    public String android_max_version;

    @Column
    public String bg_color;
    @Column
    public String font_color;
    @Column
    public String body_color;

    @Column
    public String card_image;
    @Column
    public ImageSet card_background_image;
    @Column
    public ImageSet card_detail_image;
    @Column
    public String card_image_alignment;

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
    public boolean swipeable;
    /** Set when the user swiped the card away; it then stays out of the feed. */
    @Column
    public boolean hiddenByUser;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    public String getServerCardType() {
        return card_type_server_type_id;
    }
}
