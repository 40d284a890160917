/*
 * Builds a modal settings dialog with five tabs (tree, table, image, slideshow, other) whose
 * controls start from the current values in Main.m_settings. Only the OK button writes the edited
 * values back into Main.m_settings and sets the flag returned by isOk; Cancel just disposes the
 * dialog. Some values are converted on the way in and back out: the extension array is joined into
 * one text field and split again, the interpolation hint becomes a combo index, the slideshow
 * timer is shown in seconds but stored in milliseconds, and an empty locale string maps to the
 * "default" language entry. Because the dialog is modal, a caller that shows it can read isOk once
 * it returns.
 */
package cyravo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import shared.layout.JGridBagPanel;

public final class JSettingsDialog extends JDialog
{
    /**
     * Stays false unless OK is pressed, so Cancel or closing the window reports that nothing was
     * applied.
     */
    private boolean m_bOk;
    
    public boolean isOk()
    {
        return m_bOk;
    }
    
    public JSettingsDialog(JMainFrame owner)
    {
        // The true argument makes the dialog modal, blocking input to the owner frame while it is
        // open.
        super(owner, true);
        
        m_bOk = false;
        
        setTitle( Main.m_resBundle.getString("settings_caption"));

        final Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        
        JGridBagPanel treePanel = new JGridBagPanel();
        JGridBagPanel tablePanel = new JGridBagPanel();
        JGridBagPanel imagePanel = new JGridBagPanel();
        JGridBagPanel slideshowPanel = new JGridBagPanel();
        JGridBagPanel otherPanel = new JGridBagPanel();
        
        treePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        imagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        slideshowPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        otherPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        //treePanel
        int i = 0;
        //section "iterator"
        //delay time
        final JLabel l_delay = new JLabel(Main.m_resBundle.getString("settings_label_filltimer"));
        treePanel.addComponent(l_delay, 0, i, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);

        // Value 0, minimum 0, maximum 10000, step 50; the label next to the spinner gives the unit
        // as milliseconds.
        SpinnerNumberModel modelDelay = new SpinnerNumberModel(0, 0, 10000, 50);

        final JNumberSpinner delay = new JNumberSpinner(modelDelay);

        delay.setValue(Main.m_settings.getFillListTimer());

        treePanel.addComponent(delay, -1, ++i, GridBagConstraints.WEST, new Insets(2, 0, 0, 0));

        final JLabel msec = new JLabel(Main.m_resBundle.getString("settings_label_filltimer_msec"));
        treePanel.addComponent(msec, -1, i, GridBagConstraints.NORTHWEST, new Insets(2, 5, 0, 0));                
        
        // Row counter restarts because the following components go into tablePanel, which has its
        // own grid.
        i = 0;
        final JCheckBox DisplayAllImages = new JCheckBox(Main.m_resBundle.getString("settings_checkbox_displayallimages"), Main.m_settings.isDisplayAllImages());
        tablePanel.addComponent(DisplayAllImages, 0, i, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        
        //section "thumbnail(image)"
        tablePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_imgtimer")), 0, ++i, GridBagConstraints.WEST, new Insets(10, 0, 0, 0), 0, 1);

        // Same 0 to 10000 range and step of 50 as the tree fill timer.
        SpinnerNumberModel modelImgTimer = new SpinnerNumberModel(0, 0, 10000, 50);
        final JNumberSpinner ImgDisplayTimer = new JNumberSpinner(modelImgTimer);

        ImgDisplayTimer.setValue(Main.m_settings.getImgDisplayTimer());

        tablePanel.addComponent(ImgDisplayTimer, -1, ++i, GridBagConstraints.WEST, new Insets(2, 0, 5, 0));
        tablePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_imgtimer_msec")), 1, i, GridBagConstraints.NORTHWEST, new Insets(2, 5, 0, 0), 0, 1);

        //section "sorting"
        //sort deep
        tablePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_sortdeep")), 0, ++i, GridBagConstraints.WEST, new Insets(10, 0, 0, 0), 0, 1);

        // Sort depth is limited to 1 to 30 in steps of 1.
        SpinnerNumberModel modelSortDeep = new SpinnerNumberModel(1,1,30,1);
        final JNumberSpinner SortDeep = new JNumberSpinner(modelSortDeep);

        SortDeep.setValue(Main.m_settings.getSortDeep());

        tablePanel.addComponent(SortDeep, -1, ++i, GridBagConstraints.WEST, new Insets(2, 0, 5, 0));

        //jpg extensions
        tablePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_imgext")), 0, ++i, GridBagConstraints.WEST, new Insets(10, 0, 0, 0), 0, 1);

        // Joins the stored extensions with commas, e.g. {"jpg","jpeg"} gives "jpg,jpeg"; an empty
        // array gives an empty field.
        StringBuilder sb = new StringBuilder();

        for (String ext: Main.m_settings.m_jpgExtensions)
        {
            if (sb.length() != 0)
            {
                sb.append(",");
            }

            sb.append(ext);
        }

        final JTextField extField = new JTextField(sb.toString(), 16);

        // Pins the minimum size to the 16-column preferred size so the grid bag layout does not
        // collapse the field when space is tight.
        extField.setMinimumSize(extField.getPreferredSize());

        tablePanel.addComponent(extField, -1, ++i, GridBagConstraints.WEST, new Insets(2, 0, 10, 0), 0, 1);
        
        // Separate row counter for imagePanel; it is reset again later for otherPanel.
        int o = 0;
        
        //save image when resizing
        final JComboBox saveImage = new JComboBox();
        // Item order matters: the selected index is the stored save-image value itself (0 no, 1
        // yes, 2 ask), and OK writes the index straight back.
        saveImage.addItem(Main.m_resBundle.getString("settings_combobox_saveimg_no"));
        saveImage.addItem(Main.m_resBundle.getString("settings_combobox_saveimg_yes"));
        saveImage.addItem(Main.m_resBundle.getString("settings_combobox_saveimg_ask"));

        saveImage.setSelectedIndex(Main.m_settings.getSaveImage());

        imagePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_imgsave")), -1, ++o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        imagePanel.addComponent(saveImage, -1, ++o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        
        //section "image view"
        imagePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_imgCacheSize")), 0, ++o, GridBagConstraints.WEST, new Insets(10, 0, 0, 0), 0, 1);
        
        // Image cache size spinner allows 1 to 100 in steps of 1.
        SpinnerNumberModel modelCache = new SpinnerNumberModel(1,1,100,1);
        final JNumberSpinner imgCacheSize = new JNumberSpinner(modelCache);
        
        imgCacheSize.setValue(Main.m_settings.getImgCacheSize());
        
        imagePanel.addComponent(imgCacheSize, -1, ++o, GridBagConstraints.WEST, new Insets(2, 0, 5, 0), 0, 1);
        
        final JCheckBox usePreload = new JCheckBox(Main.m_resBundle.getString("settings_checkbox_usePreload"), Main.m_settings.isImgUsePreload());
        
        imagePanel.addComponent(usePreload, -1, ++o, GridBagConstraints.NORTHWEST, new Insets(5, 0, 5, 0), 0, 1);
        
        //items: neighbor, bilinear, bicubic
        final JComboBox interpolation = new JComboBox();
        interpolation.addItem(Main.m_resBundle.getString("settings_combobox_interpolation_neighbor"));
        interpolation.addItem(Main.m_resBundle.getString("settings_combobox_interpolation_bilinear"));
        interpolation.addItem(Main.m_resBundle.getString("settings_combobox_interpolation_bicubic"));
        
        // Maps the stored hint to a combo index: bilinear gives 1, bicubic gives 2, and any other
        // hint, including nearest neighbour, falls back to 0.
        final Object interp = Main.m_settings.getInterpolation();
        int selIndex = 0;
        
        if (interp.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR))
            selIndex = 1;
        else if (interp.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC))
            selIndex = 2;
        
        interpolation.setSelectedIndex(selIndex);
        
        imagePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_interpolation")), -1, ++o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        imagePanel.addComponent(interpolation, -1, ++o, GridBagConstraints.WEST, new Insets(5, 0, 5, 0), 0, 1);
       
        imagePanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_backgroundcolor")), -1, ++o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        
        //imgBackColor
        o++;
        
        // A JLabel is not opaque by default, so setOpaque is needed for its background colour to
        // show as a swatch.
        final JLabel imgBackColorDisplay = new JLabel();
        imgBackColorDisplay.setOpaque(true);
        imgBackColorDisplay.setBackground(Main.m_settings.getImgViewBackColor());
        imgBackColorDisplay.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        
        imagePanel.addComponent(imgBackColorDisplay, -1, o, GridBagConstraints.NORTHWEST, new Insets(5, 0, 0, 10), 1, 1);
        
        final JButton imgBackColor = new JButton(Main.m_resBundle.getString("settings_label_backgroundcolor_change"));

        imagePanel.addComponent(imgBackColor, 1, o, GridBagConstraints.WEST, new Insets(5, 0, 10, 0), 0, 1);
        
        // Makes the swatch a square whose side equals the button height, e.g. a 26 px high button
        // gives a 26x26 swatch.
        Dimension sz = imgBackColor.getPreferredSize();
        imgBackColorDisplay.setPreferredSize(new Dimension( (int)sz.getHeight(), (int)sz.getHeight()));
        imgBackColorDisplay.setMinimumSize(new Dimension((int)sz.getHeight(), (int)sz.getHeight()));
        
        // The chosen colour is only shown in the swatch here; OK later saves whatever background
        // the swatch has.
        imgBackColor.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Color bkc = JColorChooser.showDialog(imgBackColor.getParent(), 
                        Main.m_resBundle.getString("settings_label_backgroundcolor_title"), imgBackColorDisplay.getBackground());
                
                // showDialog returns null when the chooser is cancelled, in which case the
                // previous colour is kept.
                if (bkc != null)
                {
                    imgBackColorDisplay.setBackground(bkc);
                }
            }                
        });
        
        // Row counter restarts for otherPanel.
        o = 0;
        
        //section "other"
        //section "Confirm delete file"
        final JCheckBox delConfirm = new JCheckBox(Main.m_resBundle.getString("settings_checkbox_confirmdelete"), Main.m_settings.isDelConfirm());
        otherPanel.addComponent(delConfirm, 0, o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        o++;
        
        final JCheckBox overwrConfirm = new JCheckBox(Main.m_resBundle.getString("settings_checkbox_confirmoverwrite"), 
                Main.m_settings.isOverwriteConfirm());
        otherPanel.addComponent(overwrConfirm, 0, o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        
        final JComboBox langsPresent = new JComboBox();
        
        // Scans every ISO language code and lists only those with a CyraVoLang_<code>.properties
        // resource at the classpath root; entry 0 is the "default" item labelled with the system
        // locale's language.
        final String[] langs = Locale.getISOLanguages();
        
        //add "default" entry
        langsPresent.addItem(String.format(Main.m_resBundle.getString("settings_language_default"), 
                Main.m_sysLocale.getLanguage()));
        
        for (String l: langs)
        {
            if (null != getClass().getResource("/CyraVoLang_" + l + ".properties"))
            {
                langsPresent.addItem(l);
            }
        }
        
        // An empty stored locale selects the default entry; a code not in the list leaves the
        // first item, the default entry, selected, because a non-editable combo box ignores
        // unknown items.
        String lang = Main.m_settings.getLocale();
        
        if (lang.length() != 0)
        {
            langsPresent.setSelectedItem(lang);
        }
        else
        {
            langsPresent.setSelectedIndex(0);
        }
        
        o++;
        otherPanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_language")), -1, o, GridBagConstraints.WEST, 
                new Insets(15, 0, 0, 0), 0, 1);
        
        o++;
        otherPanel.addComponent(langsPresent, 0, o, GridBagConstraints.WEST, new Insets(5, 0, 0, 0), 0, 1);
        
        //section "slideshow"
        slideshowPanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_slideshowtimer")), 0, 0, GridBagConstraints.WEST, new Insets(10, 0, 0, 0), 0, 1);

        // Timer is edited in seconds from 0 to 1000 in steps of 5; the stored milliseconds are
        // divided with integer division, so 7500 ms shows as 7.
        SpinnerNumberModel modelSlideShow = new SpinnerNumberModel(0, 0, 1000, 5);
        final JNumberSpinner SlideShowTimer = new JNumberSpinner(modelSlideShow);

        SlideShowTimer.setValue(Main.m_settings.getSlideShowTimer() / 1000);

        slideshowPanel.addComponent(SlideShowTimer, 0, 1, GridBagConstraints.WEST, new Insets(5, 0, 0, 0));
        slideshowPanel.addComponent(new JLabel(Main.m_resBundle.getString("settings_label_slideshowtimer_sec")), -1, 1, GridBagConstraints.WEST, new Insets(2, 5, 0, 0));            
               
        // Tab order is fixed here; scroll layout keeps all tabs on one row with scroll arrows
        // instead of wrapping.
        final JTabbedPane props = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        props.addTab(Main.m_resBundle.getString("settings_tab_tree"), treePanel);
        props.addTab(Main.m_resBundle.getString("settings_tab_table"), tablePanel);
        props.addTab(Main.m_resBundle.getString("settings_tab_image"), imagePanel);
        props.addTab(Main.m_resBundle.getString("settings_tab_slideshow"), slideshowPanel);
        props.addTab(Main.m_resBundle.getString("settings_tab_other"), otherPanel);
        
        props.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        props.setFocusable(false);
        
        cont.add(props, BorderLayout.NORTH);
        
        //----ok/cancel----
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));
        bPanel.setBorder(new EmptyBorder(5, 0, 10, 10));
        
        bPanel.add(Box.createHorizontalGlue());
        
        final JButton okBut = new JButton(Main.m_resBundle.getString("ok"));
        okBut.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set first so isOk reports true once the dialog closes, whatever the
                // spinner commits below do.
                m_bOk = true;
           
                //commit editing in number spinners
                try 
                {
                    // commitEdit moves the text typed in the spinner editor into its value, so
                    // getValue sees an edit the user has not confirmed with Enter; on unparsable
                    // text the ParseException is ignored and the last valid value is kept.
                    delay.commitEdit();
                }
                catch (ParseException ex)
                {

                }
                
                try 
                {
                    ImgDisplayTimer.commitEdit();
                }
                catch (ParseException ex)
                {

                }         
                
                Main.m_settings.setFillListTimer( (Integer)delay.getValue());
                Main.m_settings.setImgDisplayTimer( (Integer)ImgDisplayTimer.getValue());
                Main.m_settings.setDisplayAllImages(DisplayAllImages.isSelected());
                
                // Accepts commas or semicolons as separators and stores each part lowercased and
                // trimmed, e.g. "JPG; Png" gives {"jpg","png"}; trailing separators add nothing,
                // and an empty field yields one empty extension.
                String str[] = extField.getText().split("[,;]");
                Main.m_settings.m_jpgExtensions = new String[str.length];
                
                int i = 0;                
                for (String ext : str)
                {
                    Main.m_settings.m_jpgExtensions[i++] = ext.toLowerCase().trim();
                }
                
                Main.m_settings.setSortDeep( (Integer)SortDeep.getValue());
                Main.m_settings.setSaveImage(saveImage.getSelectedIndex());   
                
                Main.m_settings.setImgCacheSize((Integer)imgCacheSize.getValue());
                Main.m_settings.setImgUsePreload(usePreload.isSelected());
                
                // Converts the combo index back to a rendering hint; index 0, or anything else not
                // 1 or 2, becomes nearest neighbour.
                int index = interpolation.getSelectedIndex();
                Object inter;
                
                if (index == 1)
                {
                    inter = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
                }
                else if (index == 2)
                {
                    inter = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
                }
                else
                {
                    inter = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
                }

                Main.m_settings.setInterpolation(inter);
                Main.m_settings.setImgViewBackColor(imgBackColorDisplay.getBackground());
                Main.m_settings.setDelConfirm(delConfirm.isSelected());
                Main.m_settings.setOverwriteConfirm(overwrConfirm.isSelected());
                
                // The default entry at index 0 is stored as an empty string, which the constructor
                // maps back to that entry next time.
                if (langsPresent.getSelectedIndex() != 0)
                {
                    Main.m_settings.setLocale( (String)langsPresent.getSelectedItem());
                }
                else                
                {
                    Main.m_settings.setLocale("");
                }
                
                // Converts seconds back to milliseconds, so the 7 seconds shown for 7500 ms is
                // saved as 7000.
                Main.m_settings.setSlideShowTimer( (Integer)SlideShowTimer.getValue() * 1000);
                
                // Closing the dialog ends the modal wait of the code that showed it.
                dispose();
            }
        });
        
        // Sets a width of 100 px while keeping the look-and-feel height, so OK and Cancel come out
        // the same width.
        sz = okBut.getPreferredSize();
        okBut.setPreferredSize(new Dimension(100, (int)sz.getHeight()));
        
        bPanel.add(okBut);
        bPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        
        final JButton cancel = new JButton(Main.m_resBundle.getString("cancel"));
        cancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Leaves Main.m_settings untouched and m_bOk false.
                dispose();
            }
        });
        
        sz = cancel.getPreferredSize();
        cancel.setPreferredSize(new Dimension(100, (int)sz.getHeight()));

        bPanel.add(cancel);
        
        cont.add(bPanel, BorderLayout.SOUTH);

        // The preferred size is applied by pack, and the dialog is centred on the owner frame and
        // kept at a fixed size.
        setPreferredSize(new Dimension(450, 400));
        setResizable(false);
        setLocationRelativeTo(owner);
        pack();
    }
}
