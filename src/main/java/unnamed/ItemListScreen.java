/*
 * Shows a titled list of label and value rows whose content is picked from the parent info
 * module's current mode and flag bits. buildItems allocates the header, five row slots and the
 * commands, and it has to run before refreshItems, which reuses those buffers. refreshItems
 * rebuilds the rows only when mode or flags differ from the last build. It fills rows one at a
 * time through addRow, then measures every text against the available width. paintContent stacks
 * the header and each non-empty label and value downward. The back command returns to the main
 * menu screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen {
    /**
     * Initial number of row slots; addRow grows past it when a mode needs more rows.
     */
    private static final int MAX_ITEMS = 5;

    private InfoModule infoModule;
    /**
     * Mode and flags of the last build; both start at 0, so a first refresh that sees mode 0 and
     * flags 0 builds nothing.
     */
    private int lastMode;
    private int lastFlags;
    private TextMeasure labelFont;
    private TextMeasure valueFont;
    /**
     * Appended to a label by addRow when its appendSeparator argument is true.
     */
    private String separator = ":";
    /**
     * Chooses between the two alternative value texts for two of the mode-100 rows.
     */
    private boolean expanded = true;
    /**
     * Label and value buffers are parallel: index i in each array holds row i, and only the first
     * itemCount rows are measured or drawn.
     */
    private CharBuffer header;
    private int itemCount;
    private CharBuffer[] labelTexts;
    private CharBuffer[] valueTexts;
    private SoftKey backCommand;

    public ItemListScreen(int screenId, Module parent) {
        super(screenId, StringTable.getString(586));
        // The parent is cast to InfoModule, so any other Module type fails here with a
        // ClassCastException.
        this.infoModule = (InfoModule) parent;
        this.itemCount = 0;
        this.lastFlags = 0;
        this.lastMode = 0;
        this.labelFont = Config.titleFont;
        this.valueFont = Config.bodyFont;
    }

    public final void buildItems() {
        super.buildItems();
        resetLayout();
        header = new CharBuffer(null, 4);
        labelTexts = new CharBuffer[MAX_ITEMS];
        valueTexts = new CharBuffer[MAX_ITEMS];
        for (int i = 0; i < MAX_ITEMS; i++) {
            labelTexts[i] = new CharBuffer(null, 4);
            valueTexts[i] = new CharBuffer(null, 8);
        }
        backCommand = new SoftKey((short) 425);
        addCommand(backCommand);
        addDefaultCommand(6);
        addDefaultCommand(0);
    }

    public final void refreshItems() {
        resetLayout();
        int currentMode = infoModule.infoMode;
        int currentFlags = infoModule.infoFlags;

        // Rows are rebuilt only when the mode or the flags changed
        if (lastMode == currentMode && lastFlags == currentFlags) {
            return;
        }

        // Values and header are cleared before the rows are refilled; addRow overwrites labels
        // slot by slot, and slots past itemCount are never drawn.
        header.setText(null, false);
        for (int i = 0; i < valueTexts.length; i++) {
            valueTexts[i].setText(null, false);
        }
        itemCount = 0;

        // A mode with no case leaves zero rows and an empty header.
        switch (currentMode) {
            case 100:
                // Mode 100 gives from four to seven rows depending on the device switches; with
                // all three on, the sixth row forces addRow to grow the arrays.
                if (DeviceConfig.trafficSupported) {
                    if (expanded) {
                        addRow((short) 595, false, (short) 596);
                    } else {
                        addRow((short) 595, false, (short) 601);
                    }
                }
                if (DeviceConfig.searchEnabled) {
                    addRow((short) 598, false, (short) 599);
                }
                addRow((short) 480, true, (short) 590);
                addRow((short) 489, true, (short) 593);
                if (expanded) {
                    addRow((short) 478, true, (short) 588);
                } else {
                    addRow((short) 478, true, (short) 600);
                }
                addRow((short) 481, true, (short) 592);
                if (DeviceConfig.shareEnabled) {
                    addRow((short) 520, true, (short) 594);
                }
                break;

            case 601:
                header.setText(StringTable.getText(605));
                addRow((short) 215, true, (short) 606);
                addRow((short) 216, true, (short) 609);
                addRow((short) 219, true, (short) 611);
                addRow((short) 221, true, (short) 608);
                addRow((short) 214, true, (short) 610);
                addRow((short) 604, false, (short) 607);
                break;

            case 300:
                header.setString(StringTable.getString(622));
                addRow((short) 241, true, (short) 625);
                addRow((short) 242, true, (short) 623);
                addRow((short) 388, true, (short) 626);
                addRow((short) 366, true, (short) 624);
                addRow((short) 627, false, (short) 628);
                break;

            case 910:
                header.setString("");
                addRow((short) -1, false, (short) 648);
                break;

            case 499:
                header.setText(StringTable.getText(629));
                addRow((short) 510, true, (short) 630);
                break;

            case 650:
                header.setText(StringTable.getText(612), false);
                // Flag bit 2 adds four rows, and bit 1 adds one row plus two more when bit 2 is
                // also set. With flags 3 that is 4 + 1 + 2 = 7 rows, so the sixth row grows the
                // arrays from 5 to 7 slots.
                if ((currentFlags & 2) != 0) {
                    addRow((short) 466, true, (short) 658);
                    addRow(Settings.getUnitLabelKey(), true, (short) 659);
                    addRow((short) 367, true, (short) 614);
                    addRow((short) 384, true, (short) 617);
                }
                if ((currentFlags & 1) != 0) {
                    addRow((short) 375, true, (short) 613);
                    if ((currentFlags & 2) != 0) {
                        addRow((short) 376, true, (short) 616);
                        addRow((short) 377, true, (short) 615);
                    }
                }
                break;

            case 602:
                header.setText(StringTable.getText(633));
                addRow((short) 384, true, (short) 636);
                addRow((short) 367, true, (short) 637);
                break;

            case 651:
                header.setText(StringTable.getText(638));
                addRow((short) 210, true, (short) 639);
                addRow((short) 212, true, (short) 640);
                break;

            case 600:
                header.setText(StringTable.getText(618), false);
                addRow((short) 488, true, (short) 620);
                addRow((short) 489, true, (short) 660);
                addRow((short) 490, true, (short) 621);
                addRow((short) 481, true, (short) 619);
                break;

            case 610:
                header.setText(StringTable.getText(661), false);
                addRow((short) 209, true, (short) 662);
                addRow((short) 208, false, (short) 663);
                addRow((short) 207, false, (short) 664);
                addRow((short) 378, true, (short) 665);
                break;

            default:
                break;
        }

        // Text is wrapped 8 narrower than the content width; paintContent draws it starting at x
        // 4.
        int width = getContentWidth() - 8;
        UiHelper.layoutTextHeight(header, labelFont, 10, width);
        for (int i = 0; i < itemCount; i++) {
            UiHelper.layoutTextHeight(labelTexts[i], labelFont, 10, width);
            UiHelper.layoutTextHeight(valueTexts[i], valueFont, 30, width);
        }
        // Stored only after a full rebuild, so the early return above skips work only when the
        // shown rows already match this mode and these flags.
        lastMode = currentMode;
        lastFlags = currentFlags;
    }

    private void addRow(short labelKey, boolean appendSeparator, short valueKey) {
        // A key of -1 gives an empty text; otherwise the value text has its app-name placeholder
        // replaced by the configured application name.
        char[] value = valueKey == -1 ? "".toCharArray() : StringTable.getFormattedText(valueKey, "<app_name>", Config.appName);
        char[] label;
        if (labelKey == -1) {
            label = "".toCharArray();
        } else if (appendSeparator) {
            label = StringTable.getCharsWithSuffix(labelKey, separator);
        } else {
            label = StringTable.getText(labelKey);
        }

        // Both row arrays grow together when full
        if (itemCount >= valueTexts.length) {
            // Growth is by two past the current count, copying the old buffers and creating fresh
            // ones only in the new slots. With 5 slots and itemCount 5, both arrays become length
            // 7, and slots 5 and 6 get new buffers.
            int oldCount = labelTexts.length;
            CharBuffer[] newLabels = new CharBuffer[itemCount + 2];
            System.arraycopy(labelTexts, 0, newLabels, 0, itemCount);
            labelTexts = newLabels;
            CharBuffer[] newValues = new CharBuffer[itemCount + 2];
            System.arraycopy(valueTexts, 0, newValues, 0, itemCount);
            valueTexts = newValues;
            for (int i = oldCount; i < labelTexts.length; i++) {
                labelTexts[i] = new CharBuffer(null, 4);
                valueTexts[i] = new CharBuffer(null, 8);
            }
        }

        labelTexts[itemCount].setText(label, false);
        valueTexts[itemCount].setText(value, false);
        itemCount++;
    }

    protected final void paintContent(Graphics g) {
        int y = 0;
        if (super.beginPaint(g)) {
            g.setColor(textColor);
            // drawText returns the y below the text it drew, so each call starts where the
            // previous one ended.
            y = super.drawText(header, labelFont, 4, 0, labelFont.lineHeight);
            for (int i = 0; i < itemCount; i++) {
                CharBuffer labelText = labelTexts[i];
                if (labelText.hasText()) {
                    y = super.drawText(labelText, labelFont, 4, y, labelFont.lineHeight);
                }
                CharBuffer valueText = valueTexts[i];
                if (valueText.hasText()) {
                    y = super.drawText(valueText, valueFont, 4, y, valueFont.lineHeight);
                }
                // Rows are separated by half a value line, and the last row gets none here; one
                // more half line is added below the list instead.
                if (i < itemCount - 1) {
                    y += valueFont.lineHeight / 2;
                }
            }
            y += valueFont.lineHeight / 2;
        }
        // Called even when beginPaint returns false, in which case it receives y 0.
        super.endPaint(g, y);
    }

    public final void onItemSelected(SoftKey command) {
        if (command == backCommand) {
            // Back resets the main menu's selection before showing its screen, so the menu opens
            // without a previous choice.
            MainMenuModel mainMenu = (MainMenuModel) controller.getModule(211);
            mainMenu.resetSelection(false);
            controller.showScreen(203, mainMenu);
        } else if (command == null) {
            controller.showNotice(StringTable.getString(543));
        } else {
            super.onItemSelected(command);
        }
    }
}
