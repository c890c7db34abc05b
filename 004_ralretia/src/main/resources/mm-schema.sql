-- Schema of the game server's database (MariaDB / MySQL dialect): the tables and columns that the
-- repositories of com.ralretia.dao.jdbc read and write. The forum_*, user_ban, webcards,
-- game_partner* and rank_* tables were filled by the community website; the server reads them.
-- The rank tables carry the game name "mm" (MMEngine.GAME).

CREATE TABLE forum_users (
  id INT NOT NULL AUTO_INCREMENT,
  login VARCHAR(64) NOT NULL,
  passwd VARCHAR(64) NOT NULL,
  freelogin TINYINT NOT NULL DEFAULT 0,
  theme INT NOT NULL DEFAULT 0,
  time_zone VARCHAR(64) NULL,
  blocked CHAR(1) NOT NULL DEFAULT 'N',
  avatar INT NOT NULL DEFAULT 0,
  avatar_loc VARCHAR(255) NULL,
  PRIMARY KEY (id),
  UNIQUE KEY (login)
);

CREATE TABLE forum_avatar (
  id INT NOT NULL,
  img VARCHAR(255) NULL,
  PRIMARY KEY (id)
);

CREATE TABLE user_ban (
  id INT NOT NULL,
  start DATETIME NULL,
  end DATETIME NULL,
  PRIMARY KEY (id)
);

CREATE TABLE forum_ses (
  user_id INT NOT NULL,
  time_sec INT NULL,
  action VARCHAR(255) NULL,
  KEY (user_id)
);

CREATE TABLE webcards (
  user_id INT NOT NULL,
  number VARCHAR(64) NOT NULL,
  KEY (user_id)
);

CREATE TABLE forum_buddy (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT NOT NULL,
  bud_id INT NOT NULL,
  PRIMARY KEY (id),
  KEY (user_id)
);

CREATE TABLE forum_user_ignore (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT NOT NULL,
  ignore_id INT NOT NULL,
  PRIMARY KEY (id),
  KEY (user_id)
);

CREATE TABLE game_partner (
  id INT NOT NULL,
  secret_key VARCHAR(255) NOT NULL,
  PRIMARY KEY (id)
);

CREATE TABLE game_partner_user (
  user_id INT NOT NULL,
  partner_id INT NOT NULL,
  partner_user_id VARCHAR(255) NOT NULL,
  KEY (partner_id, partner_user_id)
);

CREATE TABLE game_table (
  id BIGINT NOT NULL AUTO_INCREMENT,
  game VARCHAR(32) NOT NULL,
  variant VARCHAR(32) NULL,
  scenario INT NULL,
  options VARCHAR(255) NULL,
  status VARCHAR(16) NOT NULL,
  date DATE NULL,
  stamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  planneddate DATETIME NULL,
  acceptingplayers INT NULL,
  password VARCHAR(64) NULL,
  data LONGBLOB NULL,
  nbrounds INT NOT NULL DEFAULT 0,
  disconnectedID INT NULL,
  PRIMARY KEY (id)
);

CREATE TABLE game_player (
  tableID BIGINT NOT NULL,
  playerID INT NOT NULL,
  score INT NOT NULL DEFAULT 0,
  side VARCHAR(16) NULL,
  PRIMARY KEY (tableID, playerID)
);

CREATE TABLE game_rank (
  playerID INT NOT NULL,
  game VARCHAR(64) NOT NULL,
  rankscore DOUBLE NOT NULL DEFAULT 1500,
  karma INT NOT NULL DEFAULT 50,
  nbgames INT NOT NULL DEFAULT 0,
  lastgame DATE NULL,
  UNIQUE KEY (playerID, game)
);

CREATE TABLE rank_mm_pro (
  playerID INT NOT NULL,
  rank INT NOT NULL,
  PRIMARY KEY (playerID)
);

CREATE TABLE rank_mm_est (
  playerID INT NOT NULL,
  rank INT NOT NULL,
  PRIMARY KEY (playerID)
);

CREATE TABLE chatlog (
  game VARCHAR(32) NOT NULL,
  playerID INT NOT NULL,
  tableID BIGINT NULL,
  ip INT UNSIGNED NULL,
  msg TEXT NULL
);
