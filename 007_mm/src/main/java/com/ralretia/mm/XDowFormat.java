/*
 * Turns a scenario XML DOM into a PBSed.SedScenario protobuf message. importXDow is the entry
 * point: it hands the root element to parseScenario, which sends each known child section to its
 * own parser. Each parser walks only the direct element children of its node, picks them by tag
 * name and fills a protobuf builder, then returns the built message to its caller. Text and
 * comment nodes are passed over, and unmatched tags are dropped, except under game_info, where
 * they are looked up as message fields. The static logger is the only shared state, so calls need
 * no particular order.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.google.common.collect.Lists;
import com.google.protobuf.Descriptors;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XDowFormat {
    private static final Logger log = LoggerFactory.getLogger (XDowFormat.class);
    
    /**
     * Needs a parsed DOM Document whose root element is the scenario. The return value carries
     * only the meta_data, game_info and board sections, because parseScenario reads nothing else
     * into the builder.
     */
    public static PBSed.SedScenario importXDow(Document scenarioDocument) {
        Element scenarioNode = scenarioDocument.getDocumentElement();
        final String tagName = scenarioNode.getTagName();
        // Java runs this check only when assertions are enabled with -ea; otherwise a root with
        // another tag name is parsed anyway.
        assert tagName.equals("scenario") : "bad root element";
        PBSed.SedScenario scenario = parseScenario (scenarioNode);
        log.debug ("scenario: {}", scenario);
        return scenario;
    }

    /**
     * A section that is missing leaves its message field unset in the result. If a section appears
     * twice, the later one replaces the earlier one, because each is stored with a singular
     * setter.
     */
    private static PBSed.SedScenario parseScenario(Element scenario) {
        PBSed.SedScenario.Builder builder = PBSed.SedScenario.newBuilder();
        for (Node child = scenario.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("meta_data")) {
                    PBSed.MetaData md = parseMetaData(element);
                    builder.setMetaData(md);
                } else if(tagName.equals ("game_info")) {
                    PBSed.GameInfo gi = parseGameInfo(element);
                    builder.setGameInfo(gi);
                } else if(tagName.equals ("board")) {
                    PBSed.SedBoard board = parseBoard(element);
                    builder.setBoard(board);
                } else if(tagName.equals ("packs")) {
                    // packs and text are matched here so their handlers can log them, but nothing
                    // from them is stored in the builder.
                    parsePacks(element);
                } else if(tagName.equals ("text")) {
                    parseText(element);
                } 
            }
        }
        return builder.build();
    }

    /**
     * Every numeric or enum child must hold exact text. For example, <ownerID>42</ownerID> gives
     * 42, but <ownerID> 42 </ownerID> makes Integer.parseInt throw NumberFormatException, since
     * getTextContent keeps surrounding whitespace.
     */
    private static PBSed.MetaData parseMetaData(Element metaData) {
        PBSed.MetaData.Builder builder = PBSed.MetaData.newBuilder();
        for (Node child = metaData.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("scenario_id")) {
                    builder.setScenarioId(element.getTextContent());
                } else if(tagName.equals ("ownerID")) {
                    builder.setOwnerID(Integer.parseInt(element.getTextContent()));
                } else if(tagName.equals ("status")) {
                    // The text is upper-cased before the enum lookup, so "draft" and "DRAFT" both
                    // resolve to the same constant if the enum declares it. Text that matches no
                    // constant name makes valueOf throw IllegalArgumentException.
                    builder.setStatus(PBSed.MetaData.Status.valueOf(element.getTextContent().toUpperCase()));
                } else if(tagName.equals ("number")) {
                    builder.setNumber(element.getTextContent());
                }
            }
        }
        return builder.build();
    }

    /**
     * Tags named here are converted to ints or enums. Any other tag falls through to
     * parseGenericTag, so game_info is the only section where an unlisted tag can still set a
     * field.
     */
    private static PBSed.GameInfo parseGameInfo(Element gameInfo) {
        PBSed.GameInfo.Builder builder = PBSed.GameInfo.newBuilder();
        for (Node child = gameInfo.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                // This branch is empty on purpose, so victory_conditions never reaches
                // parseGenericTag and does not trigger its unknown-tag warning.
                if(tagName.equals ("victory_conditions")) {
                    // victory conditions are ignored
                } else if(tagName.equals ("side_player1")) {
                    builder.setSidePlayer1(parseSide(element));
                } else if(tagName.equals ("side_player2")) {
                    builder.setSidePlayer2(parseSide(element));
                } else if(tagName.equals ("cards_player1")) {
                    builder.setCardsPlayer1(Integer.parseInt (element.getTextContent()));
                } else if(tagName.equals ("cards_player2")) {
                    builder.setCardsPlayer2(Integer.parseInt (element.getTextContent()));
                } else if(tagName.equals ("victory_player1")) {
                    builder.setVictoryPlayer1(Integer.parseInt (element.getTextContent()));
                } else if(tagName.equals ("victory_player2")) {
                    builder.setVictoryPlayer2(Integer.parseInt (element.getTextContent()));
                } else if(tagName.equals ("starting")) {
                    builder.setStarting(PBSed.GameInfo.Starting.valueOf(element.getTextContent().toUpperCase()));
                } else if(tagName.equals ("front")) {
                    builder.setFront(PBSed.GameInfo.Front.valueOf(element.getTextContent().toUpperCase()));
                } else {
                    parseGenericTag (tagName, element, builder);
                }
            }
        }
        return builder.build();
    }

    /**
     * Maps an XML tag straight onto a GameInfo field by reflection. The tag must equal the field
     * name exactly as the descriptor declares it, because findFieldByName does not convert between
     * naming styles.
     */
    private static void parseGenericTag(String tagName, Element element, PBSed.GameInfo.Builder builder) {
        final Descriptors.FieldDescriptor desc = builder.getDescriptorForType().findFieldByName(tagName);
        if(desc==null) {
            // An unknown tag is logged and skipped, so the rest of game_info still parses.
            log.warn ("Unknown tag {} while reading Xdow scenario", tagName);
            return;
        }
        
        // The raw text goes to setField without conversion. The value reaching the builder is
        // therefore a String, whatever the declared type of the field.
        builder.setField (desc, element.getTextContent ());
    }

    /**
     * Used for both side_player1 and side_player2. The text is upper-cased and looked up in
     * PBMMSed.Side by name.
     */
    private static PBMMSed.Side parseSide(Element element) {
        return PBMMSed.Side.valueOf(element.getTextContent().toUpperCase());
    }

    /**
     * type and face are singular fields, so a repeated tag overwrites the earlier value. hexagons
     * and labels are appended with addAll instead, so two <hexagons> blocks of 3 items each give 6
     * hexagons.
     */
    private static PBSed.SedBoard parseBoard(Element board) {
        PBSed.SedBoard.Builder builder = PBSed.SedBoard.newBuilder();
        for (Node child = board.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("type")) {
                    String type = parseType(element);
                    builder.setType(PBSed.SedBoard.Type.valueOf(type.toUpperCase ()));
                } else if(tagName.equals ("face")) {
                    String face = parseFace(element);
                    builder.setFace(PBSed.SedBoard.Face.valueOf(face.toUpperCase ()));
                } else if(tagName.equals ("hexagons")) {
                    Iterable<PBSed.Hexagon> hexagons = parseHexagons (element);
                    builder.addAllHexagons (hexagons);
                } else if(tagName.equals ("labels")) {
                    builder.addAllLabels (parseLabels (element));
                } else if(tagName.equals ("groups")) {
                    // groups is recognised here, but parseGroups only logs, so group data never
                    // appears on the board.
                    parseGroups(element);
                }
            }
        }
        return builder.build();
    }

    /**
     * Returns the element's text as it is. parseBoard then upper-cases it and looks it up in the
     * Type enum.
     */
    private static String parseType(Element type) {
        return type.getTextContent();
    }

    private static String parseFace(Element face) {
        return face.getTextContent();
    }

    /**
     * Only <item> children become hexagons, and they keep document order. An empty <hexagons/>
     * returns an empty list, which adds nothing to the board.
     */
    private static Iterable<PBSed.Hexagon> parseHexagons(Element hexagons) {
        List<PBSed.Hexagon> result = new ArrayList<PBSed.Hexagon>();
        for (Node child = hexagons.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("item")) {
                    final PBSed.Hexagon hexagon = parseHexagon (element);
                    result.add (hexagon);
                }
            }
        }
        return result;
    }

    /**
     * row and col are parsed as plain ints with no range check. terrain, rect_terrain, obstacle
     * and unit are single sub-messages, so a second occurrence replaces the first. tags are
     * appended instead.
     */
    private static PBSed.Hexagon parseHexagon(Element hexagon) {
        PBSed.Hexagon.Builder builder = PBSed.Hexagon.newBuilder();
        for (Node child = hexagon.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("row")) {
                    final int row = Integer.parseInt(element.getTextContent ());
                    builder.setRow(row);
                } else if(tagName.equals ("col")) {
                    final int col = Integer.parseInt(element.getTextContent ());
                    builder.setCol(col);
                } else if(tagName.equals ("terrain")) {
                    final PBSed.Hexagon.Terrain terrain = parseTerrain(element);
                    builder.setTerrain(terrain);
                } else if(tagName.equals ("rect_terrain")) {
                    final PBSed.Hexagon.RectTerrain rectTerrain = parseRectTerrain(element);
                    builder.setRectTerrain(rectTerrain);
                } else if(tagName.equals ("obstacle")) {
                    final PBSed.Hexagon.Obstacle obstacle = parseObstacle(element);
                    builder.setObstacle(obstacle);
                } else if(tagName.equals ("unit")) {
                    final PBSed.Hexagon.Unit unit = parseUnit(element);
                    builder.setUnit(unit);
                } else if(tagName.equals ("tags")) {
                    final List<PBSed.Hexagon.Tag> tags = parseTags(element);
                    builder.addAllTags(tags);
                }
            }
        }
        return builder.build();
    }

    /**
     * Reads a name string and an integer orientation. The orientation number is stored as given,
     * with no check.
     */
    private static PBSed.Hexagon.Terrain parseTerrain(Element terrain) {
        PBSed.Hexagon.Terrain.Builder builder = PBSed.Hexagon.Terrain.newBuilder();
        for (Node child = terrain.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("name")) {
                    final String name = element.getTextContent();
                    builder.setName(name);
                } else if(tagName.equals ("orientation")) {
                    final int orientation = Integer.parseInt(element.getTextContent ());
                    builder.setOrientation(orientation);
                }
            }
        } 
        return builder.build();
    }

    /**
     * Has the same shape as parseTerrain, but builds the RectTerrain message type, so it is kept
     * as a separate method.
     */
    private static PBSed.Hexagon.RectTerrain parseRectTerrain(Element rectTerrain) {
        PBSed.Hexagon.RectTerrain.Builder builder = PBSed.Hexagon.RectTerrain.newBuilder();
        for (Node child = rectTerrain.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("name")) {
                    final String name = element.getTextContent();
                    builder.setName(name);
                } else if(tagName.equals ("orientation")) {
                    final int orientation = Integer.parseInt(element.getTextContent ());
                    builder.setOrientation(orientation);
                }
            }
        } 
        return builder.build();
    }
    
    /**
     * Follows the same name/orientation pattern as parseTerrain, producing an Obstacle.
     */
    private static PBSed.Hexagon.Obstacle parseObstacle(Element obstacle) {
        PBSed.Hexagon.Obstacle.Builder builder = PBSed.Hexagon.Obstacle.newBuilder();
        for (Node child = obstacle.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("name")) {
                    final String name = element.getTextContent();
                    builder.setName(name);
                } else if(tagName.equals ("orientation")) {
                    final int orientation = Integer.parseInt(element.getTextContent ());
                    builder.setOrientation(orientation);
                }
            }
        } 
        return builder.build();
    }
    
    /**
     * Collects one Tag per <item> child in document order. Children with any other tag name are
     * ignored.
     */
    private static List<PBSed.Hexagon.Tag> parseTags(Element tags) {
        List<PBSed.Hexagon.Tag> result = new ArrayList<PBSed.Hexagon.Tag>();
        for (Node child = tags.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("item")) {
                    final PBSed.Hexagon.Tag tag = parseTag (element);
                    result.add (tag);
                }
            }
        }
        return result;
    }

    /**
     * A tag item carries only a name. If there is no <name> child, the field stays unset.
     */
    private static PBSed.Hexagon.Tag parseTag(Element tag) {
        PBSed.Hexagon.Tag.Builder builder = PBSed.Hexagon.Tag.newBuilder();
        for (Node child = tag.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("name")) {
                    final String name = element.getTextContent();
                    builder.setName(name);
                }
            }
        }
        return builder.build();
    }
    
    /**
     * getTextContent joins the text of all descendants, so markup nested inside <name> or <badge>
     * is flattened into one string. For example, <name><b>A</b>B</name> gives "AB".
     */
    private static PBSed.Hexagon.Unit parseUnit(Element unit) {
        PBSed.Hexagon.Unit.Builder builder = PBSed.Hexagon.Unit.newBuilder();
        for (Node child = unit.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("name")) {
                    final String name = element.getTextContent();
                    builder.setName(name);
                } else if(tagName.equals ("badge")) {
                    final String badge = element.getTextContent();
                    builder.setBadge(badge);
                } else if(tagName.equals ("nbr_units")) {
                    final String nbrunit = element.getTextContent();
                    // nbr_units must be a plain integer string. Empty text or whitespace makes
                    // parseInt throw, and that ends the whole import.
                    builder.setNbrUnits(Integer.parseInt(nbrunit));
                }
            }
        }
        return builder.build();
    }
    
    /**
     * Works like parseHexagons: one SedLabel per <item> child, kept in document order.
     */
    private static Iterable<PBSed.SedLabel> parseLabels(Element labels) {
        List<PBSed.SedLabel> result = new ArrayList<PBSed.SedLabel>();
        for (Node child = labels.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("item")) {
                    final PBSed.SedLabel label = parseLabel (element);
                    result.add (label);
                }
            }
        }
        return result;
    }

    private static PBSed.SedLabel parseLabel(Element label) {
        PBSed.SedLabel.Builder builder = PBSed.SedLabel.newBuilder();
        for (Node child = label.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("col")) {
                    builder.setCol(Integer.parseInt(element.getTextContent ()));
                } else if(tagName.equals ("row")) {
                    builder.setRow(Integer.parseInt(element.getTextContent ()));
                } else if(tagName.equals ("text")) {
                    // The text of a label is a list of lines. Repeated <text> children append to
                    // the same list, so two blocks of 2 items give 4 strings.
                    builder.addAllText(parseLabelText (element)); 
                }
                
            }
        }
        return builder.build();
    }

    /**
     * Each <item> child adds one string, kept whole, including its whitespace. An empty <item/>
     * adds "".
     */
    private static Iterable<String> parseLabelText(Element label) {
        List<String> labelText = Lists.newArrayList();
        for (Node child = label.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element element = (Element) child;
                final String tagName = element.getTagName();
                if(tagName.equals ("item")) {
                    labelText.add (element.getTextContent ());
                }
            }
        }
        return labelText;
    }
    
    /**
     * Logs a debug line and reads nothing from the element.
     */
    private static void parseGroups(Element groups) {
        log.debug("parseGroups: {}", true);
    }

    /**
     * Logs a debug line only. The packs content is not carried into the scenario.
     */
    private static void parsePacks(Element packs) {
        log.debug("parsePacks: {}", true);
    }

    /**
     * Logs a debug line only. The text section is not carried into the scenario.
     */
    private static void parseText(Element text) {
        log.debug("parseText: {}", true);
    }
}
