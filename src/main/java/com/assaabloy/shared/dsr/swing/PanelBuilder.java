/*
 * Lays out Swing components in a GridBagLayout grid, row by row: each add places a component at
 * the current column and advances by its span, newLine closes the row, and finish, called after
 * all adds, installs the layout and attaches every component with its constraints. Constraints are
 * computed only in finish because the last component of each row stretches to the widest row,
 * which is known only then. Spacing, margins and the minimum button width are converted from
 * dialog units using the container's font metrics. Info records per-component options through
 * chainable setters.
 */
package com.assaabloy.shared.dsr.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PanelBuilder {
    private static final Logger LOGGER = LogManager.getLogger(PanelBuilder.class.getName());
    private Font titleFont;
    private Font separatorFont;
    /**
     * When true, the constructor doubles the container font and add gives each component that
     * font.
     */
    private boolean extraLargeSpecialFonts = false;
    private static final boolean DEBUG_FILLER = false;
    /**
     * Strips the default border from check boxes in addField.
     */
    private static final EmptyBorder NULL_BORDER = new EmptyBorder(0, 0, 0, 0);
    /**
     * Pixel sizes derived once in the constructor from the container font through dluToWidth and
     * dluToHeight.
     */
    private int fontWidth;
    private int fontHeight;
    private int minButtonSize;
    private int vspacing;
    private int hspacing;
    private int margin;
    private int labelIndent;
    private boolean labelRight = false;
    /**
     * Set by any addSeparator call and read in finish, so one separator anywhere indents every
     * label, including labels in column 0.
     */
    private boolean hasSeparators;
    private List<Info> components = new ArrayList<>();
    private JComponent container;
    /**
     * currx and curry name the next free cell; maxx is the widest row in columns, updated only
     * when a row is closed.
     */
    private int currx;
    private int curry;
    private int maxx;
    private static final int HORIZONTAL_SPACING = 4;
    private static final int VERTICAL_SPACING = 4;
    private static final int MARGIN_SIZE = 4;
    private static final int LABEL_INDENT = 8;
    private static final int MINIMAL_BUTTON_WIDTH = 40;
    /**
     * One dialog unit is an eighth of the font height vertically and a quarter of the width of 'M'
     * horizontally.
     */
    private static final int DIALOG_UNIT_HEIGHT_SCALE = 8;
    private static final int DIALOG_UNIT_WIDTH_SCALE = 4;
    /**
     * Weight given to the filler panels that take up spare space when no component grows.
     */
    private static final double GRIDBAG_WEIGHT_PAD = 0.1;
    private static final double GRIDBAG_NO_WEIGHT_PAD = 0;
    /**
     * Scale factors that make the title font 10% larger in each direction.
     */
    private static final double FONT_SCALE_Y = 1.1;
    private static final double FONT_SCALE_X = 1.1;

    // Grows the container to its minimum layout size before laying it out.
    private static class Layout extends GridBagLayout {

        @Override
        public void layoutContainer(Container parent) {
            Dimension size = parent.getSize();
            Dimension min = minimumLayoutSize(parent);
            boolean modified = false;
            if (size.width < min.width) {
                size.width = min.width;
                modified = true;
            }
            if (size.height < min.height) {
                size.height = min.height;
                modified = true;
            }
            if (modified) {
                // Only a dimension below the minimum is raised; a container already large enough
                // keeps its size.
                parent.setSize(size);
            }
            super.layoutContainer(parent);
        }
    }

    /**
     * Placement options for one added component; every setter returns the same Info so calls can
     * be chained, and the values are read when finish asks for constraints.
     */
    public static class Info {
        private int spanx;
        private boolean novspacing;
        private boolean nohspacing;
        private boolean fillx;
        private PanelBuilder builder;
        private static final int START = 0;
        private static final int CENTER = 1;
        private static final int END = 2;
        /**
         * Indexed as ANCHORS[aligny][alignx]; the defaults START and CENTER give LINE_START, while
         * north() with east() gives ANCHORS[0][2], FIRST_LINE_END.
         */
        private static final int[][] ANCHORS = {{GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.PAGE_START, GridBagConstraints.FIRST_LINE_END},
                {GridBagConstraints.LINE_START, GridBagConstraints.CENTER, GridBagConstraints.LINE_END},
                {GridBagConstraints.LAST_LINE_START, GridBagConstraints.PAGE_END,
                        GridBagConstraints.LAST_LINE_END},};
        private int y;
        private int x;
        private JComponent component;
        /**
         * Set by newLine on the final component of each row.
         */
        private boolean last;
        private boolean label;
        private boolean growx;
        private boolean growy;
        private int alignx = START;
        private int aligny = CENTER;

        public Info(PanelBuilder builder, JComponent component, int x, int y) {
            this.builder = builder;
            this.component = component;
            this.x = x;
            this.y = y;
        }

        protected GridBagConstraints getConstraints() {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = ANCHORS[aligny][alignx];
            gbc.gridx = x;
            gbc.gridy = y;
            if (last) {
                // The last component of a row ignores its own span and reaches to the widest row:
                // with rows of 3 and 1 columns, maxx is 3 and the lone component at x 0 spans 3.
                gbc.gridwidth = builder.maxx - x;
            } else {
                gbc.gridwidth = spanx;
            }
            if (growx) {
                gbc.weightx = 1;
            }
            if (growy) {
                gbc.weighty = 1;
            }
            // growx always sets fillx too, while growy on its own fills only vertically.
            if (fillx && growy) {
                gbc.fill = GridBagConstraints.BOTH;
            } else if (fillx) {
                gbc.fill = GridBagConstraints.HORIZONTAL;
            } else if (growy) {
                gbc.fill = GridBagConstraints.VERTICAL;
            }
            // Spacing goes only above and left of each cell, and is dropped on the first row and
            // first column so the grid sits flush with the container edge.
            gbc.insets =
                    new Insets(this.novspacing ? 0 : builder.vspacing,
                            this.nohspacing ? 0 : builder.hspacing, 0, 0);
            if (x == 0) {
                gbc.insets.left = 0;
            }
            if (y == 0) {
                gbc.insets.top = 0;
            }
            // Labels after column 0, or any label in a panel with separators, get the label indent
            // in place of the horizontal spacing.
            if (label && (x != 0 || builder.hasSeparators)) {
                gbc.insets.left = builder.labelIndent;
            }
            return gbc;
        }

        public JComponent getComponent() {
            return component;
        }

        public Info fillx() {
            fillx = true;
            return this;
        }

        /**
         * Growing horizontally also fills, so the component widens with its cell.
         */
        public Info growx() {
            fillx = true;
            growx = true;
            return this;
        }

        public Info growy() {
            growy = true;
            return this;
        }

        public Info growboth() {
            fillx = true;
            growx = true;
            growy = true;
            return this;
        }

        public Info north() {
            aligny = START;
            return this;
        }

        public Info south() {
            aligny = END;
            return this;
        }

        public Info east() {
            alignx = END;
            return this;
        }

        public Info west() {
            alignx = START;
            return this;
        }

        public Info novspacing() {
            novspacing = true;
            return this;
        }

        public Info nohspacing() {
            nohspacing = true;
            return this;
        }

        public Info nospacing() {
            novspacing = true;
            nohspacing = true;
            return this;
        }

        public Info hcenter() {
            alignx = CENTER;
            return this;
        }

        public Info vcenter() {
            aligny = CENTER;
            return this;
        }
    }

    public PanelBuilder(JComponent container) {
        this.container = container;
        if (extraLargeSpecialFonts) {
            container.setFont(container.getFont()
                    .deriveFont(AffineTransform.getScaleInstance(2, 2)));
        }
        // Metrics are read after the optional enlargement so all derived sizes follow the final
        // font; with a font height of 16 and an 'M' width of 12, hspacing is 12, vspacing and
        // margin 8, labelIndent 24 and minButtonSize 120.
        fontHeight = container.getFontMetrics(container.getFont()).getHeight();
        fontWidth = container.getFontMetrics(container.getFont()).charWidth('M');
        minButtonSize = dluToWidth(MINIMAL_BUTTON_WIDTH);
        hspacing = dluToWidth(HORIZONTAL_SPACING);
        vspacing = dluToHeight(VERTICAL_SPACING);
        margin = dluToHeight(MARGIN_SIZE);
        labelIndent = dluToWidth(LABEL_INDENT);
    }

    public void finish() {
        // Closes the final row so its last component is marked and maxx and curry include it.
        newLine();
        container.setLayout(new Layout());
        boolean padx = true;
        boolean pady = true;
        JLabel label = null;
        for (Info info : components) {
            JComponent c = info.getComponent();
            // Each component takes the container's background colour.
            c.setBackground(container.getBackground());
            container.add(c, info.getConstraints());
            // A JLabel is linked only to the very next component: that component becomes its
            // labelFor target unless one is already set, and inherits the label's tooltip if it
            // has none.
            if (label != null) {
                if (label.getLabelFor() == null) {
                    label.setLabelFor(c);
                }
                if (label.getToolTipText() != null && c.getToolTipText() == null) {
                    c.setToolTipText(label.getToolTipText());
                }
            }
            if (c instanceof JLabel) {
                label = (JLabel) c;
            } else {
                label = null;
            }
            if (info.growx) {
                padx = false;
            }
            if (info.growy) {
                pady = false;
            }
        }
        // When nothing grows horizontally, a zero-size filler in the extra column maxx, spanning
        // all rows, absorbs spare width so components keep their preferred widths at the left.
        if (padx) {
            JPanel filler = new JPanel();
            filler.setMinimumSize(new Dimension(0, 0));
            filler.setPreferredSize(new Dimension(0, 0));
            container.add(filler,
                    new GridBagConstraints(maxx, 0, 1, curry, GRIDBAG_WEIGHT_PAD,
                            GRIDBAG_NO_WEIGHT_PAD, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        // Likewise, a filler in the row after the last one takes spare height so the rows stay at
        // the top.
        if (pady) {
            JPanel filler = new JPanel();
            filler.setMinimumSize(new Dimension(0, 0));
            filler.setPreferredSize(new Dimension(0, 0));
            container.add(filler,
                    new GridBagConstraints(0, curry, maxx, 1, GRIDBAG_NO_WEIGHT_PAD,
                            GRIDBAG_WEIGHT_PAD, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    public void newLine() {
        // Closing an empty row does nothing, so repeated calls never add blank rows.
        if (currx == 0) {
            return;
        }
        Info info = components.get(components.size() - 1);
        info.last = true;
        if (maxx < currx) {
            maxx = currx;
        }
        currx = 0;
        curry++;
    }

    public Info add(JComponent component, int spanx) {
        if (extraLargeSpecialFonts) {
            component.setFont(container.getFont());
        }
        // Sizes not set explicitly are fixed at the current preferred size, so GridBagLayout will
        // not shrink the component and later content changes do not alter its preferred size.
        if (!component.isMinimumSizeSet()) {
            component.setMinimumSize(component.getPreferredSize());
        }
        if (!component.isPreferredSizeSet()) {
            component.setPreferredSize(component.getPreferredSize());
        }
        // The component's cell is fixed now from currx and curry, after which currx advances by
        // the span.
        Info info = new Info(this, component, currx, curry);
        info.spanx = spanx;
        components.add(info);
        currx += spanx;
        return info;
    }

    public Info add(JComponent component) {
        return add(component, 1);
    }

    public Info add(JComponent component, Dimension dimension) {
        // Setting the minimum first keeps add from replacing it with the preferred size.
        component.setMinimumSize(dimension);
        return add(component);
    }

    public Info addLabel(String labelText) {
        return addLabel(new JLabel(labelText));
    }

    public Info addLabel(String labeltext, String toolTip) {
        JLabel label = new JLabel(labeltext);
        label.setToolTipText(toolTip);
        return addLabel(label);
    }

    /**
     * Label cells fill their width and, after setLabelRight(true), align to the right edge.
     */
    public Info addLabel(JComponent component) {
        Info info = add(component);
        info.label = true;
        if (labelRight) {
            info.east();
        }
        info.fillx();
        return info;
    }

    public Info addField(JComponent component, int spanx) {
        if (component instanceof JCheckBox) {
            // Check boxes lose their own border so they line up with other fields.
            component.setBorder(NULL_BORDER);
        }
        return add(component, spanx);
    }

    public Info addField(JComponent component) {
        return addField(component, 1);
    }

    public Info addButton(Action action) {
        return addButton(new JButton(action));
    }

    public Info addButton(JComponent component) {
        Dimension size = component.getPreferredSize();

        // Narrow buttons are widened: a preferred width of 80 with a minimum of 120 becomes 120,
        // and the height is kept.
        if (size.width < minButtonSize) {
            size.width = minButtonSize;
            component.setPreferredSize(size);
        }
        return add(component);
    }

    public Info addSeparator(String labelText) {
        JLabel label = null;
        // A null text gives a separator line with no heading.
        if (labelText != null) {
            label = new JLabel(labelText);
            label.setFont(getSeparatorFont());
        }
        return addSeparator(label);
    }

    public Info addTitle(String labelText) {
        Info info = null;
        // A null text adds nothing and returns null.
        if (labelText != null) {
            JLabel label = new JLabel(labelText);
            label.setFont(getTitleFont());
            info = add(label);
        }
        return info;
    }

    public Info addSeparator(JComponent label) {
        hasSeparators = true;
        JPanel panel = new JPanel(new GridBagLayout());
        // No gap above a separator on the first row.
        int top = curry == 0 ? 0 : vspacing;
        int left = 0;
        if (label != null) {
            panel.add(label,
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE, new Insets(top, hspacing, vspacing, 0), 0,
                            0));
            // The line keeps a gap from the heading only when a heading is present.
            left = hspacing;
        }
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        panel.add(separator, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(0, left, 0, hspacing), 0, 0));
        // The separator takes a full-width row of its own; spacing used here is fixed at this
        // call, unlike cell insets, which are read in finish.
        Info info = add(panel).growx();
        newLine();
        return info;
    }

    private Font getSeparatorFont() {
        if (separatorFont == null) {
            // Both special fonts derive from a fresh JLabel's default font, not the container's,
            // and are created on first use.
            Font font = new JLabel().getFont();
            separatorFont = font.deriveFont(font.getStyle() | Font.BOLD);
        }
        return separatorFont;
    }

    private Font getTitleFont() {
        if (titleFont == null) {
            Font font = new JLabel().getFont();
            titleFont = font.deriveFont(font.getStyle() | Font.BOLD,
                    AffineTransform.getScaleInstance(FONT_SCALE_X, FONT_SCALE_Y));
        }
        return titleFont;
    }

    public Border createMarginBorder() {
        return new EmptyBorder(margin, margin, margin, margin);
    }

    public Border createSpacingBorder() {
        return new EmptyBorder(vspacing, hspacing, vspacing, hspacing);
    }

    public void setLabelRight(boolean right) {
        labelRight = right;
    }

    Dimension dluToPixels(Dimension dimension) {
        return dluToPixels(dimension.width, dimension.height);
    }

    private Dimension dluToPixels(int width, int height) {
        return new Dimension(dluToWidth(width), dluToHeight(height));
    }

    public final int dluToHeight(int height) {
        return height * fontHeight / DIALOG_UNIT_HEIGHT_SCALE;
    }

    public final int dluToWidth(int width) {
        return width * fontWidth / DIALOG_UNIT_WIDTH_SCALE;
    }

    public static void debugBorders(JComponent c) {
        debugBorders(c, 0, "");
    }

    /**
     * Gives each component a titled border named by its index path, so the root is blank, its
     * children "0" and "1" and a grandchild "0.1"; an exception from setBorder is ignored and the
     * walk continues.
     */
    public static void debugBorders(JComponent c, int depth, String name) {
        LOGGER.trace(name + ": " + c);
        String debugName = name;
        try {
            c.setBorder(new TitledBorder(debugName));
        } catch (Exception e) {
            // ignore
        }
        if (debugName.length() > 0) {
            debugName = debugName + '.';
        }
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                JComponent child = (JComponent) children[i];
                debugBorders(child, depth + 1, debugName + i);
            }
        }
    }

    public void addMargin() {
        container.setBorder(createMarginBorder());
    }

    public void addSpacing() {
        container.setBorder(createSpacingBorder());
    }

    public int getHspacing() {
        return hspacing;
    }

    /**
     * A new value changes cell insets, which are computed in finish, but not separators that were
     * already added.
     */
    public void setHspacing(int hspacing) {
        this.hspacing = hspacing;
    }

    public int getVspacing() {
        return vspacing;
    }

    public void setVspacing(int vspacing) {
        this.vspacing = vspacing;
    }

    public int getMargin() {
        return margin;
    }

    public int getCheckIndent() {
        return dluToWidth(LABEL_INDENT);
    }

    public int getLabelIndent() {
        return labelIndent;
    }
}
