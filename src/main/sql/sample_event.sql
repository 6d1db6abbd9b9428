-- A small sample event for the schema in event_schema.sql: three sessions in two rooms,
-- two speakers, categories, an intro page, a drawer menu, settings and a theme.
-- Times are UTC in the legacy form yyyy-MM-dd HH:mm:ss.

INSERT INTO info (serial, db_version, environment, name) VALUES (1, 1, 'live', 'Sample Conference 2026');

INSERT INTO settings (key, value) VALUES
  ('INFO_event_name', 'Sample Conference 2026'),
  ('INFO_event_location', 'Congress Centre, Main Street 1'),
  ('CONFIG_time_zone', 'UTC'),
  ('CONFIG_enable_favorites', '1'),
  -- a proxy event: the proxy's favourites (its sessions' synced there) and personal times (which
  -- come with the attendee's meetings), under the event's code
  ('CONFIG_proxy_uses_favorites', '1'),
  ('CONFIG_proxy_uses_personal_times', '1'),
  ('API_EB_proxy_event_code', 'sample_event'),
  ('API_EB_proxy_favorite_types_to_sync', '["e"]'),
  -- the favourites' tabs: the app's default three and the speakers' votes
  ('CONFIG_fav_tabs', '[{"tab_name":"Schedule","type":"e","sql_table":"event","style":"fav"},'
    || '{"tab_name":"Speaker","type":"et","sql_table":"event_type","style":"fav"},'
    || '{"tab_name":"Venue","type":"v","sql_table":"venue","style":"fav"},'
    || '{"tab_name":"Votes","type":"et_speaker","sql_table":"event_type"}]'),
  -- the phrases of the proxy's matches: the app's default mapping and the speakers' connections
  ('CONFIG_match_mapping', '{"e:::connection":"phrase","e:::tag":"phrase","e:::category":"phrase",'
    || '"a:::tag":"tag","et:::connection":"phrase"}'),
  ('CONFIG_create_account_fields', '[{"type":"text","key":"first_name","hint_text":"First name","required":true},'
    || '{"type":"email","key":"email","hint_text":"E-mail","required":true},'
    || '{"type":"password","key":"password","hint_text":"Password"}]'),
  ('SEMANTICS_actions_rules', '<p>Visit booths.</p><a href="///schedule">Sessions</a>');

INSERT INTO theme (serial, name, type, value, resolution, os, requirement) VALUES
  (1, 'main_bg', 'color', '#FFFFFF', '', 'all', 'pre-main'),
  (2, 'topbar_bg', 'color', '#1A4F8B', '', 'all', 'pre-main'),
  (3, 'topbar_text', 'color', '#FFFFFF', '', 'all', 'pre-main'),
  (4, 'row_text', 'color', '#222222', '', 'android', 'pre-main');

INSERT INTO top_filter (serial, name, color, sort_order) VALUES
  (1, 'Day One', '#1A4F8B', 1),
  (2, 'Day Two', '#8B1A4F', 2);

INSERT INTO venue (serial, name, name_index, address_street, address_city, address_country, gps_lat, gps_long,
  parent_ref, sort_order) VALUES
  (1, 'Hall A', 'H', 'Main Street 1', 'Berlin', 'Germany', 52.5200, 13.4050, 0, 1),
  (2, 'Room 101', 'R', 'Main Street 1, first floor', 'Berlin', 'Germany', 52.5201, 13.4052, 0, 2);

INSERT INTO venue_category (serial, name, sort_order) VALUES (1, 'Rooms', 1), (2, 'Halls', 2);
INSERT INTO venue_venue_category_links (venue, venue_category) VALUES (1, 2), (2, 1);

INSERT INTO event (serial, name, name_index, subtitle, time_start, time_stop, venue, event_type, top_filter_ref,
  original_serial, display_style, details_display_type, sort_order, related_events, description) VALUES
  (1, 'Opening Keynote', 'O', 'Welcome and outlook', '2026-12-15 09:00:00', '2026-12-15 10:00:00', 1, 1, 1,
   'e1', 'default', 'e', 1, '2', 'The opening talk of the conference.'),
  (2, 'Data on Small Devices', 'D', 'A hands-on session', '2026-12-15 10:30:00', '2026-12-15 11:30:00', 2, 2, 1,
   'e2', 'default', 'e', 2, '1', 'Storing and syncing data on phones.'),
  (3, 'Closing Panel', 'C', 'Questions and answers', '2026-12-16 16:00:00', '2026-12-16 17:00:00', 1, 1, 2,
   'e3', 'default', 'e', 3, '', 'Speakers answer the audience.');

INSERT INTO event_type (serial, name, name_first, name_last, name_index, subtitle, display_style,
  details_display_type, sort_order, original_serial, description) VALUES
  (1, 'Ada Example', 'Ada', 'Example', 'E', 'Chief Engineer, Example Ltd', 'et_speaker', 'et_speaker', 1, 'et1',
   'Ada builds mobile apps.'),
  (2, 'Ben Sample', 'Ben', 'Sample', 'S', 'Researcher, Sample Lab', 'et_speaker', 'et_speaker', 2, 'et2',
   'Ben studies offline data.');

INSERT INTO event_category (serial, name, background_color, text_color, top_filter_ref, sort_order) VALUES
  (1, 'Keynotes', '#1A4F8B', '#FFFFFF', 1, 1),
  (2, 'Workshops', '#2E8B57', '#FFFFFF', 1, 2);
INSERT INTO event_category_closure (parent_ref, child_ref, depth) VALUES (1, 1, 0), (2, 2, 0);
INSERT INTO event_type_category (serial, name, sort_order) VALUES (1, 'Speakers', 1), (2, 'Panelists', 2);
INSERT INTO event_type_category_closure (parent_ref, child_ref, depth) VALUES (1, 1, 0), (2, 2, 0);

INSERT INTO event_event_category_links (event, event_category, group_name) VALUES
  (1, 1, 'Keynotes'), (2, 2, 'Workshops'), (3, 1, 'Keynotes');
INSERT INTO event_type_event_type_category_links (event_type, event_type_category, group_name) VALUES
  (1, 1, 'Speakers'), (2, 1, 'Speakers'), (2, 2, 'Panelists');
INSERT INTO entity (serial, name) VALUES (1, 'Speaker'), (2, 'Panelist');
INSERT INTO event_event_type_links (event, event_type, entity_ref, sort_order) VALUES
  (1, 1, 1, 1), (2, 2, 1, 1), (3, 1, 2, 1), (3, 2, 2, 2);
INSERT INTO event_top_filter_links (event, top_filter) VALUES (1, 1), (2, 1), (3, 2);
INSERT INTO event_category_top_filter_links (event_category, top_filter) VALUES (1, 1), (1, 2), (2, 1);

INSERT INTO map_region (serial, name, subtitle, gps_lat, gps_long, zoom_level, min_zoom, max_zoom,
  show_main_map, sort_order) VALUES
  (1, 'Congress Centre', 'Ground floor', 52.5200, 13.4050, 17, 14, 20, 1, 1),
  (2, 'First Floor', 'Rooms', 52.5201, 13.4052, 18, 14, 20, 1, 2);
INSERT INTO venue_map_region_links (venue, map_region) VALUES (1, 1), (2, 2);

INSERT INTO sponsor (serial, title, visit_url, sort_order) VALUES
  (1, 'Example Ltd', 'https://sponsor.example/', 1),
  (2, 'Sample Lab', 'https://lab.example/', 2);
INSERT INTO sponsor_event_links (sponsor, event, sort_order) VALUES (1, 1, 1), (2, 2, 1);

INSERT INTO page (serial, name, content) VALUES
  (1, 'Welcome', '<h1>Welcome</h1><p>Find sessions, speakers and rooms of the conference.</p>'),
  (2, 'About', '<p>Sample Conference 2026, 15-16 December, Congress Centre.</p>');

INSERT INTO intro (serial, type, title, desc, action_text, action_url, page, mandatory, sort_order) VALUES
  (1, 'plain', 'Welcome', 'Your guide to Sample Conference 2026', 'Start', '/schedule', 'startup', 0, 1),
  (2, 'plain', 'Favourites', 'Mark sessions to build your own schedule', 'Next', '/favorites', 'startup', 0, 2);

INSERT INTO navigation_section (serial, name, pinned, device, sort_order) VALUES
  (1, 'Event', 1, 'all', 1),
  (2, 'More', 0, 'android', 2);
INSERT INTO navigation (serial, navigation_section_ref, icon, title, link_url, options, device, sort_order) VALUES
  (1, 1, 'ic_schedule', 'Schedule', '/schedule', '', 'all', 1),
  (2, 1, 'ic_speakers', 'Speakers', '/indexes?category=1', '', 'all', 2),
  (3, 1, 'ic_venues', 'Rooms', '/venues', '', 'all', 3),
  (4, 2, 'ic_favorites', 'My Favourites', '/favorites', '', 'all', 4),
  (5, 2, 'ic_info', 'About', '/about', '', 'android', 5);

INSERT INTO application_shortcut (serial, title, subtitle, link_url, sort_order) VALUES
  (1, 'Schedule', 'All sessions', '/schedule', 1),
  (2, 'Favourites', 'My sessions', '/favorites', 2);

INSERT INTO details_display_tabs (serial, name, sort_order) VALUES (1, 'Details', 1), (2, 'Speakers', 2), (3, 'Live', 3);
INSERT INTO details_display (serial, type, style, header_title, data_extension_key, options, editable, hidden,
  sort_order, tabs_ref_uid) VALUES
  (1, 'e', 'notes', 'About', '', '{}', 0, 0, 1, 1),
  (2, 'e', 'participants', 'Speakers', '', '{}', 0, 0, 2, 2),
  (3, 'et_speaker', 'notes', 'Biography', '', '{}', 0, 0, 1, 1),
  (4, 'et_speaker', 'schedule', 'Sessions', '', '{}', 0, 0, 2, 1),
  (5, 'e', 'header', '', '', '{}', 0, 0, 0, 1),
  (6, 'e', 'session_live_polls', 'Live polls', '', '{}', 0, 0, 3, 1),
  (7, 'e', 'feedback', 'Your feedback', '', '{"feedback_set":1}', 0, 0, 4, 1),
  (8, 'e', 'add_favorite', '', '', '{}', 0, 0, 1, 1),
  (9, 'e', 'add_reminder', '', '', '{}', 0, 0, 2, 1),
  (10, 'e', 'related', 'Related sessions', '', '{}', 0, 0, 5, 1),
  (11, 'e', 'action_web', 'Links', 'links', '{}', 0, 0, 6, 1),
  (12, 'et_speaker', 'add_favorite', '', '', '{}', 0, 0, 0, 1),
  (13, 'e', 'session_live_stream', 'Live stream', '', '{}', 0, 0, 1, 3);

INSERT INTO action_sections (serial, name, sort_order) VALUES (1, 'Get started', 1);
INSERT INTO action_links (serial, title, action_type, action_value, parent_ref, action_sections_ref,
  navigation_page_ref, platform, sort_order) VALUES
  (1, 'Schedule', 'website', '/schedule', 'home', 1, 0, 'all', 1),
  (2, 'Rooms', 'website', '/venues', 'home', 1, 0, 'android', 2);

INSERT INTO discover_links (serial, type, serial_ref, group_name, sort_order) VALUES
  (1, 'e', 1, 'Highlights', 1), (2, 'et', 1, 'Highlights', 2);

INSERT INTO data_extensions (serial, table_name, serial_ref, key, value, title, link, sort_order) VALUES
  (1, 'e', 1, 'links', 'https://slides.example/keynote', 'Slides', 'https://slides.example/keynote', 1),
  (2, 'e', 2, 'links', 'https://slides.example/devices', 'Slides', 'https://slides.example/devices', 1);

INSERT INTO feedback_question (serial, title, type, options, hint, required, sort_order) VALUES
  (1, 'How did you like the session?', 'slider', '{"min":1,"max":5}', '', 1, 1),
  (2, 'Any comments?', 'description', '{}', '', 1, 2);
INSERT INTO feedback_set (serial, set_id, name, feedback_question_ref, sort_order) VALUES
  (1, 1, 'Session feedback', 1, 1), (2, 1, 'Session feedback', 2, 2);
INSERT INTO beacon_device (serial, major, minor, label, original_serial) VALUES ('lobby', '1', '1', 'Lobby', 'lobby'),
  ('beacon-2', '1', '2', 'Room 101', 'room-101');
INSERT INTO beacon_action (serial, message, fallback_message, deep_link_url, on_arrival, background_mode, in_range,
  trigger_frequency, trigger_min_rssi, trigger_max_rssi, description) VALUES
  ('lobby-welcome', 'Welcome to the lobby', 'You are near {:beacon_active_count:} places', 'azimov:/venue?serial=1', 1, 1, 1, 3600, -127, 0, 'Lobby welcome'),
  ('room-101-welcome', 'Welcome to Room 101', '', 'azimov:/venue?serial=2', 1, 1, 1, 3600, -127, 0, 'Room 101 welcome');
INSERT INTO beacon_action (serial, message, linger_seconds, trigger_frequency, trigger_min_rssi, description) VALUES
  ('room-101-stay', 'Stay for the next talk', 60, 3600, -70, 'Room 101 dwell');
INSERT INTO beacon_device_beacon_action_links (beacon_action, beacon_device) VALUES ('lobby-welcome', 'lobby'),
  ('room-101-welcome', 'beacon-2'), ('room-101-stay', 'beacon-2');
