/*
 * Carries the amount, price and quantity of a metric record that adapters receive through
 * trackMetrics, onMetrics and onPurchaseMetrics. These three fields are plain get/set pairs and
 * read as zero until they are set.
 */
package com.drateno.android.dmp;

public class AnalyticsMetrics {
    private double price;
    public void setTag(String tag){

    }
    public void setLabel(String label){

    }
    public void setCategory(String category){

    }
    public void setAmount(double amount){
        this.amount = amount;
    }
    public double getAmount(){
        return amount;
    }

    private double amount;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    private int quantity;

}
