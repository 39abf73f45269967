-- The content database of the app: the tables the data server's update fills (one update model
-- per table, rows keyed by these column names) and the SQL builders read. ControlledDatabase runs
-- these statements when it creates the database, and again after dropping these tables when the
-- configuration's version changes. The user's planner table is created by PlannerInterferer.
-- Types: item.type and item_category.type hold "object" (place), "trip", "event", "article";
-- multimedia.type holds MultimediaType values (1 photo, 3 sound, 4 panorama, 7 youtube, 8 old
-- photo, 10 stream); dates are text "yyyy-MM-dd HH:mm:ss".

CREATE TABLE item_category (
    id INTEGER PRIMARY KEY,
    type TEXT NOT NULL,
    parent_id INTEGER,
    slug TEXT,
    icon TEXT,
    marker TEXT,
    sequence INTEGER,
    public_app INTEGER,
    date_modify TEXT
);

CREATE TABLE item_category_translation (
    item_category_id INTEGER NOT NULL,
    lang TEXT NOT NULL,
    name TEXT,
    tags TEXT
);

-- Every place, trip, event and article. category_id is the main category, photo_id the
-- multimedia id of the main photo; date_start/date_end are set for events.
CREATE TABLE item (
    id INTEGER PRIMARY KEY,
    type TEXT NOT NULL,
    category_id INTEGER,
    name TEXT,
    address TEXT,
    city TEXT,
    description TEXT,
    phone TEXT,
    email TEXT,
    www TEXT,
    latitude REAL,
    longitude REAL,
    recommended INTEGER DEFAULT 0,
    weight INTEGER DEFAULT 0,
    photo_id INTEGER,
    date_start TEXT,
    date_end TEXT,
    date_add TEXT,
    date_modify TEXT
);

-- Attributes of the items that are trips: length in km, duration in minutes, difficulty 1-3.
CREATE TABLE trip (
    item_id INTEGER PRIMARY KEY,
    length REAL,
    duration INTEGER,
    difficulty INTEGER
);

-- Items shown with each other: places on a trip, the place of an event.
CREATE TABLE item_has_item (
    item_id INTEGER NOT NULL,
    related_item_id INTEGER NOT NULL
);

-- Integer params of items; param 8 of a trip names the colour param of its segments.
CREATE TABLE item_has_item_param_int (
    item_id INTEGER NOT NULL,
    item_param_id INTEGER NOT NULL,
    value INTEGER
);

-- The colours ("#RRGGBB") of each colour param, in row order.
CREATE TABLE color_param (
    param_id INTEGER NOT NULL,
    color TEXT NOT NULL
);

CREATE TABLE multimedia (
    id INTEGER PRIMARY KEY,
    item_id INTEGER,
    type INTEGER NOT NULL,
    role TEXT DEFAULT '',
    author TEXT DEFAULT '',
    title TEXT DEFAULT '',
    data TEXT DEFAULT '',
    ordinary INTEGER DEFAULT 0
);
CREATE INDEX multimedia_item ON multimedia (item_id);

-- Static pages; images holds the path of the page's image under the server address.
CREATE TABLE page (
    id INTEGER PRIMARY KEY,
    slug TEXT NOT NULL,
    title TEXT,
    content TEXT,
    images TEXT
);

CREATE TABLE setting (
    key TEXT PRIMARY KEY,
    value TEXT
);

-- The route graph: nodes joined by segments, each segment a line of points (in id order).
CREATE TABLE route_node (
    id INTEGER PRIMARY KEY,
    latitude REAL NOT NULL,
    longitude REAL NOT NULL,
    elevation REAL DEFAULT 0
);

CREATE TABLE route_segment (
    id INTEGER PRIMARY KEY,
    start_node_id INTEGER NOT NULL,
    end_node_id INTEGER NOT NULL,
    distance REAL,
    zoom INTEGER DEFAULT 0,
    weight REAL,
    ne_latitude REAL,
    ne_longitude REAL,
    sw_latitude REAL,
    sw_longitude REAL
);

CREATE TABLE route_point (
    id INTEGER PRIMARY KEY,
    route_segment_id INTEGER NOT NULL,
    latitude REAL NOT NULL,
    longitude REAL NOT NULL,
    elevation REAL DEFAULT 0,
    zoom INTEGER DEFAULT 0
);
CREATE INDEX route_point_segment ON route_point (route_segment_id);

-- The segments of each trip in order; reversed = 1 where the trip runs from end to start node.
CREATE TABLE trip_has_route_segment (
    trip_id INTEGER NOT NULL,
    route_segment_id INTEGER NOT NULL,
    sequence INTEGER,
    reversed INTEGER DEFAULT 0
);

-- Repertoire: shows and their times at venues (venue_id is a place item).
CREATE TABLE show (
    id INTEGER PRIMARY KEY,
    title TEXT,
    description TEXT,
    duration INTEGER,
    photo_id INTEGER
);

CREATE TABLE venue_show_time (
    id INTEGER PRIMARY KEY,
    show_id INTEGER NOT NULL,
    venue_id INTEGER NOT NULL,
    date_start TEXT
);
