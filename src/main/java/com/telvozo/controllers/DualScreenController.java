/*
 * Drives the customer-facing second screen. The left pane shows either rotating advertising photos
 * or a grid of product buttons, and the right pane shows either the basket or the change-due
 * summary. init must run first, after FXML injection, because it creates the lists and caches
 * every other method uses and loads photos and product lists from AppLocal.dlSales. The till then
 * pushes basket contents through loadPanier, switches the left pane with loadAdditionnals,
 * reloadPhoto or reloadView, and swaps the right pane with loadRendu and hideRendu. Photo images
 * are cached by id in maps_photos, and product images through soft references in refProducts.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import javax.swing.Timer;

public class DualScreenController {

    @FXML
    ImageView       logo;
    @FXML
    ListView        listView;
    @FXML
    Label           label_total;
    @FXML
    GridPane        list_products;
    @FXML
    GridPane        pane_left;
    @FXML
    GridPane        pane_product_moment;
    @FXML
    Label           label_image;
    @FXML
    Label           label_title;
    @FXML
    GridPane        pane_right;
    @FXML
    GridPane        pane_basket;
    @FXML
    GridPane        pane_rendu;
    @FXML
    Label           label_total_order;
    @FXML
    Label           label_paid;
    @FXML
    Label           label_rendu;

    /**
     * Advertising photos read once in init; both SetImageSize and the slideshow timer index into
     * this list.
     */
    private List<PhotoDispaly> photos;
    /**
     * Decoded photos keyed by photo id, held by strong references, so a photo that decodes is read
     * from disk only once. Its size also decides whether loadPhotos and reloadPhoto show photos or
     * moment products.
     */
    Map<Integer, Image> maps_photos = new HashMap<>();
    /**
     * Swing timer that advances the slideshow, created by loadImagePub.
     */
    Timer  tm;
    /**
     * Next photo the timer shows; it is only changed inside Platform.runLater, so only on the
     * JavaFX thread.
     */
    int    index_photo              = 0;
    FilerUtils m_FilerUtils         = FilerUtils.getInstance();

    private double  width;
    private double  height;

    /**
     * Becomes the list view's item list once loadPanier calls setItems, so clearing it also
     * empties the basket on screen.
     */
    private ObservableList observableList;
    /**
     * HBoxCell rows built for the current basket, then copied into observableList.
     */
    private List<HBoxCell> m_listItems;

    private List<ProductInfoExt> moment_products;           // les produits du moment
    private List<ProductInfoExt> itemsAdditionnals;         // Les produits additionnels

    /**
     * Computed by loadProducts from the number of buttons and the slots per page.
     */
    private int                 number_pages_products;
    private int                 page_product;
    /**
     * One GridPane per page; loadProducts attaches only page 0 to list_products.
     */
    private GridPane[]          pane_products;
    private List<Button>        buttons_products;

    /**
     * Rendered image heights collected by addImageProduct; loadProducts sizes every button from
     * the largest one.
     */
    private List<Double>        image_products_height;
    private List<Double>        image_products_width;

    /**
     * MAX_LINE_PRODUCT sets the minimum button height to half the product area, and
     * MAX_COLUMN_PRODUCT caps the buttons per row.
     */
    private final int           MAX_LINE_PRODUCT            = 2;
    private final int           MAX_COLUMN_PRODUCT          = 2;
    /**
     * Product images keyed by product id through soft references, so the JVM may drop them under
     * memory pressure; getImageProduct then reads the file again.
     */
    private HashMap<Integer, SoftReference>        refProducts;

    /**
     * Set once the additional products are shown, so that reloadView returns the left pane to
     * photos.
     */
    private boolean load_additionnal                = false;
    /**
     * Records that the moment products are on screen, so loadPanier shows them only once until
     * loadPhotos or reloadPhoto clears it.
     */
    private boolean load_moment                     = false;

    public DualScreenController() {}

    /**
     * Must run after the FXML fields are injected and before any other public method, because it
     * creates the lists, caches and data those methods read. width and height are the screen size
     * from which every layout fraction is computed.
     */
    public void init(double width, double height) throws BasicException {

        this.width = width;
        this.height = height;

        this.image_products_width  =  new ArrayList<>();
        this.image_products_height =  new ArrayList<>();

        this.buttons_products  = new ArrayList<>();
        this.refProducts       = new HashMap<>();

        // Les données
        this.moment_products = AppLocal.dlSales.getMomentProducts();
        this.observableList  = FXCollections.observableArrayList();
        this.m_listItems  = new ArrayList<>();

        // Format de la liste et donnée du panier
        listView.setCellFactory(view -> new CustomBasketListCell());

        this.photos           = AppLocal.dlSales.getAllPhoto();       // Les photos
        this.itemsAdditionnals = AppLocal.dlSales.getAdditionnalProducts();     // Les produits additionnels

        // loadPhotos needs photos and moment_products to be set above.
        loadPhotos();

        // The right pane holds a single child at cell 0,0; the basket starts visible, with the
        // greeting in place of a total.
        pane_right.getChildren().clear();
        pane_right.add(pane_basket, 0,0);
        label_total.setText("Bonjour");
    }

    /**
     * Show the moment products
     */
    private void loadMomentProduct(){
        // The flag is set even when the list is empty, so loadPanier does not retry on every call.
        load_moment = true;
        if(moment_products.size() > 0 ){
            label_title.setText("Les produits du moments");
            pane_left.getChildren().clear();
            pane_left.add(pane_product_moment,0,0);
            loadProducts(moment_products);
        }
    }

    /**
     * Shows photo i in the logo view. On first use it decodes the file under images/photosDisplay
     * and caches it in maps_photos. A missing file is skipped and a failing one is logged, and in
     * both cases the previous image stays. The fit width is 63% of the screen width (1920 gives
     * 1209.6), and the height follows the aspect ratio.
     */
    private void SetImageSize(int i){

        PhotoDispaly mPhotoDispaly = photos.get(i);
        Image image_pub = null;
        double widthImage   = width * 0.7 * 0.90;
        double heightImage  = height * 0.8;
        if(maps_photos.containsKey(mPhotoDispaly.getId())){
            image_pub   = maps_photos.get(mPhotoDispaly.getId());
        } else {

            File image = m_FilerUtils.getFileFullPath("images/photosDisplay/"+mPhotoDispaly.getPath());

            if(image.exists()){
                try {
                    image_pub  = new Image(image.toURI().toString());
                    maps_photos.put(mPhotoDispaly.getId(), image_pub);
                } catch (Exception ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);
                }
            }
        }

        if(image_pub != null){

            logo.setImage(image_pub);
            logo.setFitWidth(widthImage);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);
        }
    }

    /**
     * Load customer basket on panier
     * @param order
     * @param lines
     * @param total
     */
    public void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total) {

         // The first basket update after photos were shown replaces them with the moment products,
         // if there are any.
         if(! load_moment) { loadMomentProduct(); }

        List<TicketLineInfo> detailOrder     = null;
        String totalOrder       = null;
        boolean displayBasket   = false;
        // La commande est prioritaire sur les lignes
        if(order != null){
            // An order takes precedence over explicit lines and supplies its own printed total.
            // When both are null nothing on screen changes, not even the previous basket.
            detailOrder     = order.getLines();
            totalOrder      = order.printTotal();
            displayBasket   = true;
        } else if(lines != null){
            detailOrder     = lines;
            totalOrder      = total;
            displayBasket   = true;
        }

        if(displayBasket){
            // The basket is rebuilt from scratch on each call, so lines removed from the order
            // disappear.
            clearPanier();

            /* On charge les informations et les produits qui sont dans le panier (parcourir les différentes lignes)*/
            for(TicketLineInfo line : detailOrder){
                // Each row is sized to the basket column minus padding: 30% of the screen width
                // less 60, so 1920 gives 516.
                HBoxCell componentLine = new HBoxCell(line, (width * 0.30) - 60);
                m_listItems.add(componentLine);
            }

            observableList.setAll(m_listItems);
            listView.setItems(observableList);
            label_total.setText("Total : " + totalOrder);
        }

    }

    /**
     * reload yours views
     */
    public void reloadView(){
        // Empties the basket. If the additional products were shown, the left pane goes back to
        // photos or moment products.
        clearPanier();
        if(load_additionnal) { reloadPhoto(); }
    }

    /**
     * Vide le panier
     */
    private void clearPanier(){

        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }

        if(!m_listItems.isEmpty()){
            m_listItems.clear();
        }

        // After loadPanier this is the list view's item list, so clearing it also clears the rows
        // on screen.
        if(!observableList.isEmpty()){
            observableList.clear();
        }

        label_total.setText("Bonjour");
    }


    /**
     * Load the products into pages of GridPane
     * @param products : products to display
     */
    public void loadProducts(List<ProductInfoExt> products){

        System.out.println("++++++++++++++ load moment 3");

        // Buttons and image heights from a previous call are discarded; only the new products are
        // laid out.
        buttons_products.clear();
        // The initial button size is a quarter of the product area, which is 70% by 80% of the
        // screen: on 1920x1080 that is 672 by 432.
        double width_product    = getWidth_Product() / MAX_COLUMN_PRODUCT;
        double height_product   = getHeight_Product() / MAX_LINE_PRODUCT;

        image_products_height.clear();
        image_products_width.clear();

        Button btnProdcut;
        for(ProductInfoExt product : products){

            // Products without an image path get no button at all.
            if(product.getPath() != null && !product.getPath().isEmpty()){
                    btnProdcut  = new Button();

                    // TODO : refactor product height for button
                    btnProdcut.setPrefWidth(width_product);
                    btnProdcut.setPrefHeight(height_product);
                    btnProdcut.setStyle("-fx-background-color: #ffffff;");

                    try {
                        // A failure while building the graphic is logged, and the button is still
                        // added.
                        addImageProduct(btnProdcut, product);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }

                    buttons_products.add(btnProdcut);
            }
        }

        /* On s'assure pour la hauteur puis on ajoute tous les boutton dans une page (GridPane) */

        double height_button, width_button;
        height_button   = height_product;
        width_button    = width_product;

        if(image_products_height.size() > 0){

            // Every button takes the tallest image's height scaled up so that the image fills 75%
            // of it, and never less than half the product area. On a 1080 screen, a 300 high image
            // gives 400, which is raised to 432.
            height_button       = grand_diemnsion(image_products_height);

            height_button   /= 0.75;

            height_button   = height_button < getMinHeightProduct()     ? getMinHeightProduct()     : height_button;

            for(Button buttonItem : buttons_products){
                buttonItem.setPrefHeight(height_button);
            }
        }

        final double height_products    = getHeight_Product();

        // width_button stays at half the product width, so this is normally 2, and the cap keeps
        // it at MAX_COLUMN_PRODUCT.
        int buttons_of_line             = (int) (getWidth_Product() / width_button);     // Le nombre de produit par ligne;
        buttons_of_line                 = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
        // Rows per page are rounded to the nearest whole row, not floored, and never fall below 1. With an
        // area 800 high and buttons 300 high, 2.67 rounds to 3 rows, so the last row can overflow the area.
        final double max_lines         = Math.max(1, Math.round(height_products / height_button));

        // On verifie le nombre de page
        number_pages_products   = (int) Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));
        // The page count uses double division rounded up: 5 buttons at 2 per row and 2 rows give
        // ceil(5/4) = 2 pages. With no buttons the array is empty and nothing is attached.
        pane_products   = new GridPane[number_pages_products];
        // On initialise les différentes pages
        for(int page = 0; page < number_pages_products; page++){
            pane_products[page] = new GridPane();

            pane_products[page].setVgap  (2);
            pane_products[page].setHgap (2);
            pane_products[page].setAlignment(Pos.CENTER);
            pane_products[page].getStyleClass().add("bg-white");    //#ffffff;
        }

        int index_product   = 0;
        int column_product  = 0;
        int row_product     = 0;

        // On répartie les boutton dans chaque page
        for(Button buttonItem : buttons_products){
            // Buttons fill left to right, then top to bottom, then move to a new page after
            // max_lines rows. With 4 slots per page, button 5 lands on page 1 at row 0, column 0,
            // and the rounded-up page count keeps the index inside the array.
            pane_products[index_product].add(buttonItem, column_product, row_product);

            // On gère les colonnes
            if(column_product < (buttons_of_line - 1)){
                column_product++;
            } else {
                if(row_product < (max_lines -1)){
                    row_product++;
                    column_product = 0;
                } else {
                    index_product++;
                    row_product     = 0;
                    column_product  = 0;

                }
            }
        }

        list_products.getChildren().clear();        // On vide d'abord

        // Only the first page is attached; page_product records which page is on screen.
        if(number_pages_products > 0){
            page_product = 0;
            list_products.add(pane_products[page_product], 0,0);
        }

    }

    /*
        WIDTH PRODUCT
     */
    private double getHeight_Product(){
        // Every product size derives from this height (80% of the screen) and the width below
        // (70%).
        return height * 0.80;
    }
    private double getWidth_Product(){
        return width * 0.7;
    }

    /**
     * Builds the button graphic from the button's current preferred size, so it must run after
     * setPrefWidth and setPrefHeight. With an image, it stacks the price at the bottom right over
     * the image and puts the name below unless AppLocal.HIDE_NAME_PRODUCTS is set. Without an
     * image, the name fills 90% of the height with the price under it.
     */
    private void addImageProduct(Button btnProduct, ProductInfoExt product){

        boolean existImage = false;

        GridPane paneProduct = new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());

        // The image takes 75% of the height, or all of it when names are hidden; a 432 high button
        // gives 324.
        double heightImage  = AppLocal.HIDE_NAME_PRODUCTS ? (btnProduct.getPrefHeight()) : (btnProduct.getPrefHeight() * 0.75);
        double heightName   = (btnProduct.getPrefHeight() * 0.25);

        double widthImage   = btnProduct.getPrefWidth() * 0.8;

        Label priceProduct   = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));

        priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #1bbc9b; -fx-border-color: transparent; -fx-background-color: transparent;");
        priceProduct.setAlignment(Pos.CENTER);
        // The price label is 40% of the image width and 20% of the image height: a 672 wide button
        // gives widthImage 537.6 and a price width of 215.04.
        priceProduct.setPrefWidth( (widthImage * 0.4) );
        priceProduct.setPrefHeight( (heightImage * 0.20) );

        Label nameProduct   = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;" );

        Image image_product = getImageProduct(product);
        if (image_product != null) {

            ImageView view_product = new ImageView();
            view_product.setImage(image_product);

            view_product.setFitWidth(widthImage);
            view_product.setPreserveRatio(true);
            view_product.setSmooth(true);
            view_product.setCache(true);

            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(view_product);
            labelImage.setPrefHeight(heightImage);
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
            nameProduct.setPrefHeight(heightName);

            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(labelImage.getPrefWidth());
            panePrice.setPrefHeight(labelImage.getPrefHeight());
            panePrice.setAlignment(Pos.BOTTOM_RIGHT);

            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth( view_product.getBoundsInLocal().getWidth());
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * 0.20);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
            pane_bottom_price.add(priceProduct,0,0);

            panePrice.add(pane_bottom_price, 0,0);

            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(labelImage.getPrefWidth());
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
            stackPane.getChildren().add(panePrice);

            paneProduct.add(stackPane, 0,0);
            if(! AppLocal.HIDE_NAME_PRODUCTS){
                paneProduct.add(nameProduct, 0, 1);
            }

            btnProduct.setGraphic(paneProduct);

            // Bounds are read after fitWidth and preserveRatio, so they hold the scaled size that
            // loadProducts uses to size the buttons. Products without an image add nothing here.
            image_products_height.add(view_product.getBoundsInLocal().getHeight());
            image_products_width.add(view_product.getBoundsInLocal().getWidth());
            existImage = true;

        }

        if(!existImage){

            paneProduct.setAlignment(Pos.CENTER);

            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight(btnProduct.getPrefHeight() * 0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct,0, 0);

            nameProduct.setPrefHeight( (btnProduct.getPrefHeight() * 0.9) );
            paneProduct.add(nameProduct,0, 0);
            paneProduct.add(panePrice, 0, 1);
            btnProduct.setGraphic(paneProduct);
        }
    }

    /*** Utils return grand diemnsion ***/
    private double grand_diemnsion(List<Double> dimension){

        // Expects a non-empty list, because get(0) throws on an empty one; loadProducts checks the
        // size before calling.
        double max  = dimension.get(0);
        for(Double image_height : dimension){
            if(max < image_height){
                max = image_height;
            }
        }

        return max;
    }

    /*
        MINIMUM WIDTH ANG HEIGHT PRODUCTS
     */
    private double getMinWidthProduct(){
        return getWidth_Product() / MAX_COLUMN_PRODUCT;
    }
    /**
     * Also serves as the minimum button height in loadProducts.
     */
    private double getMinHeightProduct(){
        return getHeight_Product() / MAX_LINE_PRODUCT;
    }

    /**
     * Returns the image of the product, cached through soft references
     * @param product : product to display
     * @return the image, or null if none is found
     */
    private Image getImageProduct(ProductInfoExt product){

        Image image_product = null;
        File image   = null;
        // A key whose soft reference was cleared yields null here, which falls through to reading
        // the file again.
        if(refProducts.containsKey(product.getID()) && (refProducts.get(product.getID()) != null)){
            image_product = (Image)(refProducts.get(product.getID()).get());
        }

        if(image_product == null){

            if(product.getPath() != null){
                image = m_FilerUtils.getFileFullPath("images/products/"+product.getPath());
            }

            if(image != null && image.exists()){
                // An image is only built for a file that exists. A null or missing path returns
                // null, so the caller uses the name-only layout.
                image_product = new Image(image.toURI().toString());

                // A reference is stored only when the id is absent or mapped to null; an existing
                // entry is left as it is.
                if (!refProducts.containsKey(product.getID())) {
                    refProducts.put(product.getID(), new SoftReference<>(image_product));
                } else if(refProducts.get(product.getID()) == null){
                    refProducts.replace(product.getID(), new SoftReference<>(image_product));
                }
            }
        }

        return image_product;
    }


    /**
     * SI les photos ne sont pas vide, charger les images publicitaires (Images venant de la plage photo du logiciel)
     */
    private void loadImagePub(){

        if(photos.size() > 0) {

            // The last photo is shown right away. The timer then cycles through the list starting
            // at index_photo, which starts at 0, and wraps back to 0 after the last photo.
            SetImageSize(photos.size()-1);      // charger la derniere image publicitaire
            int time = AppLocal.timeSlide;

            // A slide time of 0 falls back to 5 seconds. The timer then fires every time*1000 ms
            // and repeats.
            if(time == 0){
                time = 5;
            }
            tm = new Timer(time * 1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The timer ticks on the Swing thread; the photo is changed on the JavaFX thread.
                    Platform.runLater(() -> {
                    try {
                       SetImageSize(index_photo);
                    } catch (Exception ex) {
                       LogToFile.log("sever",ex.getMessage(),ex);
                    }
                    index_photo++;
                    if (index_photo >= photos.size()) {
                        index_photo = 0;
                    }
                    });
                }
            });

            tm.start();
        }
    }

    /**
     * Load additional product list
     */
    public void loadAdditionnals(){

        // With no additional products, the left pane and the flag stay as they were.
        if(itemsAdditionnals.size() > 0){
            load_additionnal = true;
            pane_left.getChildren().clear();
            pane_left.add(pane_product_moment,0,0);
            label_title.setText("Un petit dessert?");
            loadProducts(itemsAdditionnals);
        }
    }


    /**
     * Load the advertising photos, or the moment products when there are none
     */
    public void loadPhotos(){

        // Clearing the flag lets the next loadPanier switch to the moment products again.
        load_moment = false;

        pane_left.getChildren().clear();
        boolean show_moment_product = true;

        if(photos.size() > 0) {
            pane_left.add(label_image,0,0);
            loadImagePub();
            // Photos count as shown only if at least one decoded into maps_photos; otherwise the
            // moment products take the pane.
            if(maps_photos.size() > 0) { show_moment_product = false; }
        }

        if(show_moment_product){
            if (moment_products.size() > 0) {
                loadMomentProduct();
            }
        }
    }


    /**
     * reload widget parent to shou banner photos
     */
    public void reloadPhoto(){

        // Clearing the flag lets the next loadPanier bring back the moment products. No timer is
        // created here; the slideshow relies on the one started by loadImagePub.
        load_moment = false;

        pane_left.getChildren().clear();

        // Photos are shown only if at least one decoded, the same test loadPhotos applies.
        if(photos.size() > 0 && maps_photos.size() > 0){              // si des photos sont chargées
            pane_left.add(label_image,0,0);
        } else {
           if (moment_products.size() > 0) {
               loadMomentProduct();
           }
        }
    }

    /**
     * load rend monnaie
     * @param total
     * @param paid
     * @param rendu
     */
    public void loadRendu(double total, double paid, double rendu){

        // The amounts are shown as passed; nothing is recomputed from total and paid.
        label_total_order.setText(Formats.CURRENCY.formatValue(total));
        label_paid.setText(Formats.CURRENCY.formatValue(paid));
        label_rendu.setText(Formats.CURRENCY.formatValue(rendu));

        // Replaces the basket with the change pane; hideRendu reverses this.
        pane_right.getChildren().clear();
        pane_right.add(pane_rendu,0,0);
    }

    /**
     * hide rendu monnaie pane and load basket view
     */
    public void hideRendu(){

        pane_right.getChildren().clear();
        pane_right.add(pane_basket,0,0);
    }
}
