-- Schema of an event's content database: the tables and columns the app reads
-- (the DataObject models and their queries, settings, theme, intro, the drawer menu,
-- details displays, action links, shortcuts). tools/MakeEventDb.java builds the bundled
-- assets/databases/<event_code>.sqlite from this file and sample_event.sql.

CREATE TABLE info (serial INTEGER PRIMARY KEY, db_version INTEGER NOT NULL, environment TEXT, name TEXT);

CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT, image BLOB);

CREATE TABLE theme (serial INTEGER PRIMARY KEY, name TEXT, type TEXT, value TEXT, resolution TEXT,
  os TEXT DEFAULT 'all', requirement TEXT DEFAULT 'pre-main');

CREATE TABLE top_filter (serial INTEGER PRIMARY KEY, name TEXT, picture_url TEXT, picture_thumb_url TEXT,
  color TEXT, sort_order INTEGER);

CREATE TABLE venue (serial INTEGER PRIMARY KEY, name TEXT, name_index TEXT, subtitle TEXT, address_street TEXT,
  gps_lat REAL, gps_long REAL, picture_url TEXT, picture_big_url TEXT, pin_picture_url TEXT, parent_ref INTEGER DEFAULT 0,
  venue_main_ref INTEGER, venue_category_ref INTEGER, original_serial TEXT, details_display_type TEXT,
  display_style TEXT, sort_order INTEGER, top_filter_ref INTEGER, show_whatson INTEGER DEFAULT 0,
  address_city TEXT, address_country TEXT, address_province TEXT, address_zip TEXT, is_floorplan INTEGER DEFAULT 0,
  max_zoom REAL, search TEXT);

CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, name_index TEXT, subtitle TEXT,
  time_start TEXT, time_stop TEXT, time_display TEXT, venue INTEGER, event_type INTEGER, picture_url TEXT, picture_big_url TEXT,
  price TEXT, tickets_url TEXT, group_event INTEGER, is_tba INTEGER DEFAULT 0,
  favoritable INTEGER DEFAULT 1, top_filter_ref INTEGER, original_serial TEXT, access_restriction TEXT,
  access_effect TEXT, registration_requirement TEXT, display_style TEXT, details_display_type TEXT,
  show_whatson INTEGER DEFAULT 1, sort_order INTEGER, related_events TEXT, description TEXT,
  top_right_image_url TEXT, left_image_url TEXT, search TEXT);

CREATE TABLE event_type (serial INTEGER PRIMARY KEY, name TEXT, name_first TEXT, name_last TEXT, name_index TEXT,
  subtitle TEXT, picture_url TEXT, picture_big_url TEXT, display_style TEXT, details_display_type TEXT, sort_order INTEGER, favoritable INTEGER DEFAULT 1,
  top_filter_ref INTEGER, venue_ref INTEGER, event_type_category_ref INTEGER, original_serial TEXT, access_restriction TEXT,
  access_effect TEXT, top_right_image_url TEXT, description TEXT, search TEXT);

CREATE TABLE event_category (serial INTEGER PRIMARY KEY, name TEXT, picture_url TEXT, background_color TEXT, text_color TEXT,
  top_filter_ref INTEGER, parent_ref INTEGER DEFAULT 0, sort_order INTEGER, show_on_detail INTEGER DEFAULT 1);
CREATE TABLE event_type_category (serial INTEGER PRIMARY KEY, name TEXT, picture_url TEXT, background_color TEXT, text_color TEXT,
  top_filter_ref INTEGER, parent_ref INTEGER DEFAULT 0, sort_order INTEGER);
CREATE TABLE venue_category (serial INTEGER PRIMARY KEY, name TEXT, picture_url TEXT, pin_picture_url TEXT, top_filter_ref INTEGER,
  parent_ref INTEGER DEFAULT 0, sort_order INTEGER);
CREATE TABLE event_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER DEFAULT 0);
CREATE TABLE event_type_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER DEFAULT 0);
CREATE TABLE venue_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER DEFAULT 0);

CREATE TABLE map_region (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, map_region TEXT, gps_lat REAL,
  gps_long REAL, zoom_level REAL, min_zoom REAL, max_zoom REAL, tiles_url TEXT, ocean_map INTEGER DEFAULT 0,
  show_main_map INTEGER DEFAULT 1, is_deep_map INTEGER DEFAULT 0, deep_map_centre_id TEXT,
  meridian_map_id TEXT, sort_order INTEGER);

CREATE TABLE event_event_category_links (event INTEGER, event_category INTEGER, group_name TEXT);
CREATE TABLE event_type_event_type_category_links (event_type INTEGER, event_type_category INTEGER, group_name TEXT);
CREATE TABLE event_event_links (event_parent INTEGER, event_child INTEGER);
CREATE TABLE event_event_type_links (event INTEGER, event_type INTEGER, entity_ref INTEGER, sort_order INTEGER);
CREATE TABLE entity (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER);
CREATE TABLE event_type_event_type_links (event_type_parent INTEGER, event_type_child INTEGER);
CREATE TABLE event_top_filter_links (event INTEGER, top_filter INTEGER);
CREATE TABLE event_category_top_filter_links (event_category INTEGER, top_filter INTEGER);
CREATE TABLE venue_map_region_links (venue INTEGER, map_region INTEGER);
CREATE TABLE venue_venue_category_links (venue INTEGER, venue_category INTEGER);
CREATE TABLE venue_related_venue_links (venue INTEGER, related_venue INTEGER);

CREATE TABLE sponsor (serial INTEGER PRIMARY KEY, title TEXT, logo_url TEXT, visit_url TEXT, sort_order INTEGER);
CREATE TABLE sponsor_event_links (sponsor INTEGER, event INTEGER, sort_order INTEGER);
CREATE TABLE sponsor_event_type_links (sponsor INTEGER, event_type INTEGER, sort_order INTEGER);

CREATE TABLE page (serial INTEGER PRIMARY KEY, name TEXT, content TEXT);
CREATE TABLE page_image (serial INTEGER PRIMARY KEY, page_serial INTEGER, image BLOB);

CREATE TABLE advertising_banners (serial INTEGER PRIMARY KEY, text TEXT, sponsor TEXT, link_url TEXT,
  time_start TEXT, time_stop TEXT, gps_lat REAL, gps_long REAL, picture_url TEXT, ad_type TEXT);
CREATE TABLE advertising_links (serial_ref INTEGER, page TEXT, sort_order INTEGER);

CREATE TABLE intro (serial INTEGER PRIMARY KEY, type TEXT, title TEXT, desc TEXT, action_text TEXT,
  action_url TEXT, picture_url TEXT, bg_url TEXT, page TEXT, mandatory INTEGER DEFAULT 0,
  action_skip TEXT DEFAULT '', sort_order INTEGER DEFAULT 1, platform TEXT DEFAULT '', time_start TEXT, time_stop TEXT);

CREATE TABLE navigation_section (serial INTEGER PRIMARY KEY, name TEXT, pinned INTEGER DEFAULT 0,
  device TEXT DEFAULT 'all', sort_order INTEGER);
CREATE TABLE navigation (serial INTEGER PRIMARY KEY, navigation_section_ref INTEGER, icon TEXT, title TEXT,
  link_url TEXT, options TEXT, device TEXT DEFAULT 'all', sort_order INTEGER);
CREATE TABLE navigation_roles (id INTEGER PRIMARY KEY, navigation_id INTEGER, role_id INTEGER);

CREATE TABLE application_shortcut (serial INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, picture_url TEXT,
  link_url TEXT, sort_order INTEGER);

CREATE TABLE details_display_tabs (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER);
CREATE TABLE details_display (serial INTEGER PRIMARY KEY, type TEXT, style TEXT, header_title TEXT,
  data_extension_key TEXT, options TEXT, access_restriction TEXT, editable INTEGER DEFAULT 0,
  hidden INTEGER DEFAULT 0, sort_order INTEGER, tabs_ref_uid INTEGER);

CREATE TABLE action_sections (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER);
CREATE TABLE action_links (serial INTEGER PRIMARY KEY, title TEXT, picture_url_android TEXT, action_type TEXT,
  action_value TEXT, picture_size TEXT, access_restriction TEXT, access_effect TEXT, parent_ref TEXT,
  action_sections_ref INTEGER, navigation_page_ref INTEGER, platform TEXT, tablet TEXT, landscape TEXT,
  sort_order INTEGER);

CREATE TABLE discover_links (serial INTEGER PRIMARY KEY, type TEXT, serial_ref INTEGER, group_name TEXT,
  title TEXT, subtitle TEXT, picture_url TEXT, size TEXT, background_url TEXT, sort_order INTEGER);

CREATE TABLE data_extensions (serial INTEGER PRIMARY KEY, table_name TEXT, serial_ref INTEGER, key TEXT,
  value TEXT, title TEXT, subtitle TEXT, link TEXT, picture_url TEXT, sort_order INTEGER);

CREATE TABLE feedback_set (serial INTEGER PRIMARY KEY, set_id INTEGER, name TEXT, feedback_question_ref INTEGER,
  sort_order INTEGER);
CREATE TABLE feedback_question (serial INTEGER PRIMARY KEY, title TEXT, type TEXT, options TEXT, hint TEXT, parent INTEGER,
  required INTEGER DEFAULT 0, sort_order INTEGER);

-- Beacons (app/beacon): the devices, the actions they trigger and the links between them.
CREATE TABLE beacon_device (serial TEXT PRIMARY KEY, major TEXT, minor TEXT, label TEXT, original_serial TEXT);
CREATE TABLE beacon_action (serial TEXT PRIMARY KEY, message TEXT, deep_link_url TEXT, trigger_time_start TEXT,
  trigger_time_stop TEXT, on_departure INTEGER DEFAULT 0, on_arrival INTEGER DEFAULT 0, linger_seconds INTEGER DEFAULT 0,
  fallback_deep_link_url TEXT, fallback_message TEXT, background_mode INTEGER DEFAULT 0, in_range INTEGER DEFAULT 0,
  track_footfall INTEGER DEFAULT 0, trigger_frequency INTEGER DEFAULT 0, trigger_min_rssi INTEGER, trigger_max_rssi INTEGER,
  description TEXT);
CREATE TABLE beacon_device_beacon_action_links (beacon_action TEXT, beacon_device TEXT);
