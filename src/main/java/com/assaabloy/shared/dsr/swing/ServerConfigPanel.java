/*
 * Builds a white configuration panel with one editable setting, the simulated door count, read
 * from a DsrProperties instance when the panel is built. A PanelBuilder lays out a title row with
 * the optional logo, then a titled sub-panel with the explanation and a five-column text field,
 * then an empty filler panel and a save button. The save action writes the field's current text
 * back to the same properties object under the same key, then calls saveDsrProperty for that key.
 */
package com.assaabloy.shared.dsr.swing;

import com.assaabloy.shared.dsr.util.DsrProperties;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for configuration.
 *
 */
@SuppressWarnings("serial")
public class ServerConfigPanel extends JPanel{

    private static final String DSR_SIMULATED_DOOR_COUNT = "dsr.simulated.door.count";
    private ImageIcon logo;
    
    private JTextField simulatedDoorCountField;
    /**
     * Created with the panel; createUI reads it to fill the field and the save action writes to
     * it, so both go through this one instance.
     */
    private DsrProperties properties = new DsrProperties();

    public ServerConfigPanel(ImageIcon logo) {
        this.logo = logo;
        this.setBackground(Color.WHITE);
        // createUI needs logo assigned first, since it adds the logo label only when logo is not
        // null.
        createUI();
    }
    
    private void createUI() {
        PanelBuilder panelBuilder = new PanelBuilder(this);
        
        panelBuilder.addMargin();
        panelBuilder.addTitle("Configuration");
        if (logo != null) {
            panelBuilder.add(new JLabel(logo)).east();
        }
        panelBuilder.newLine();
        
        JPanel simulatedCountPanel = new JPanel();
        PanelBuilder simulatedCountBuilder = new PanelBuilder(simulatedCountPanel);
        simulatedCountPanel.setBorder(BorderFactory.createTitledBorder("Simulated doors"));
        simulatedCountBuilder.addLabel("<html>This property controls the number of simulated doors created when the Contoso Door Service Router<br/> "
                + "is started. If the Contoso Door Service Router already contains simulated doors only the number of<br/> doors specified will be set online. "
                + "To disable the simulated door module completely set this property to 0.</html>");
        simulatedCountBuilder.newLine();
        simulatedCountBuilder.addLabel("Number of simulated doors: ");
        simulatedDoorCountField = new JTextField(5);
        // The field shows the value returned at construction time; a stored value changed later is
        // not reloaded into it.
        simulatedDoorCountField.setText(properties.getProperty(DSR_SIMULATED_DOOR_COUNT));
        simulatedCountBuilder.add(simulatedDoorCountField);
        simulatedCountBuilder.finish();        
        panelBuilder.add(simulatedCountPanel); // end simulatedCountPanel
        
        panelBuilder.newLine();
        // An empty panel given growboth sits between the settings box and the button row.
        panelBuilder.add(new JPanel()).growboth();
        
        panelBuilder.newLine();
        panelBuilder.addButton(new AbstractAction("Save configuration") {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set property and save it
                properties.setProperty(DSR_SIMULATED_DOOR_COUNT, ServerConfigPanel.this.simulatedDoorCountField.getText());
                // setProperty must run before this call, so that saveDsrProperty sees the text
                // just typed; the text is stored exactly as entered.
                properties.saveDsrProperty(DSR_SIMULATED_DOOR_COUNT);
            }
        }).east();
        
        panelBuilder.finish();
    }
    
}
