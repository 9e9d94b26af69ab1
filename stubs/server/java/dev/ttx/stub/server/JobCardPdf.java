/*
 * Replacement for the app's backend server (which cannot be had here): the job card document,
 * a real PDF made with iText from a pac job's data.
 */
package dev.ttx.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

import static dev.ttx.stub.server.ServerState.array;
import static dev.ttx.stub.server.ServerState.intOf;
import static dev.ttx.stub.server.ServerState.str;

/**
 * One A4 page: the job's references, parties, vehicle and signature dates, its zones (the
 * multi-destination form also numbers each zone and shows its receiver), and its products with
 * their scan times. Text is set in Helvetica, so the seed keeps document fields in Latin script.
 */
final class JobCardPdf {

    private static final Font TITLE = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
    private static final Font HEADING = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD);
    private static final Font LABEL = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
    private static final Font TEXT = new Font(Font.FontFamily.HELVETICA, 9);

    private JobCardPdf() {
    }

    static byte[] create(JsonObject job, boolean multiDestination, ServerState state) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            document.addTitle("Job card " + str(job, "pac_jobcol_TransportOrderNo"));
            Paragraph title = new Paragraph((multiDestination ? "JOB CARD (MULTI-DESTINATION)" : "JOB CARD") + " #" + intOf(job, "pac_id"), TITLE);
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
            document.add(new Paragraph(" ", TEXT));

            PdfPTable header = new PdfPTable(new float[] {1.3f, 2.2f, 1.3f, 2.2f});
            header.setWidthPercentage(100);
            String[][] fields = {
                    {"Transport order no", "pac_jobcol_TransportOrderNo"}, {"Rental no", "pac_jobcol_RentalNo"},
                    {"Vendor invoice", "pac_job_vender_inv"}, {"Owner", "pac_job_owner_name"},
                    {"Customer", "pac_jobcol_CustomerName"}, {"Contact", "pac_jobcol_ContactName"},
                    {"Telephone", "pac_jobcol_ContactTel"}, {"Order date", "pac_jobcol_OrderDate"},
                    {"Mode", "pac_job_mode_name"}, {"Work type", "pac_job_work_type_name"},
                    {"Pieces", "pac_jobcol_Pieces"}, {"Weight (kg)", "pac_jobcol_Weight"},
                    {"Vehicle", "pac_jobcol_LicensePlate"}, {"Driver", "pac_jobcol_DriverName"},
                    {"Driver signed", "pac_jobcol_SignatureDriverDate"}, {"Sender signed", "pac_jobcol_SignatureSenderDate"},
                    {"Receiver signed", "pac_jobcol_SignatureReceiverDate"}, {"Receiver name", "pac_jobcol_SignatureReceiverName"},
                    {"Check-out mileage", "pac_jobcol_milage_checkout"}, {"Remark", "pac_jobcol_Remark"}};
            for (String[] field : fields) {
                header.addCell(cell(field[0], LABEL, true));
                header.addCell(cell(value(job, field[1]), TEXT, false));
            }
            document.add(header);
            document.add(paragraph("Pick-up address: ", value(job, "pac_jobcol_AddressReceived")));
            document.add(paragraph("Delivery address: ", value(job, "pac_jobcol_AddressDelivery")));

            document.add(new Paragraph("Zones", HEADING));
            PdfPTable zones = new PdfPTable(multiDestination ? new float[] {0.4f, 1f, 2.2f, 1.6f, 1.6f, 1.4f} : new float[] {1f, 2.6f, 1.6f, 1.6f});
            zones.setWidthPercentage(100);
            zones.setSpacingBefore(4);
            if (multiDestination) {
                zones.addCell(cell("#", LABEL, true));
            }
            for (String head : new String[] {"Type", "Zone", "Planned", "Signed"}) {
                zones.addCell(cell(head, LABEL, true));
            }
            if (multiDestination) {
                zones.addCell(cell("Receiver", LABEL, true));
            }
            int number = 0;
            for (JsonElement z : array(job, "pac_job_zone")) {
                JsonObject zone = z.getAsJsonObject();
                if (multiDestination) {
                    zones.addCell(cell(Integer.toString(++number), TEXT, false));
                }
                zones.addCell(cell(intOf(zone, "zone_type") == 0 ? "Pick-up" : "Delivery", TEXT, false));
                zones.addCell(cell(value(zone, "zone_name") + "\n" + value(zone, "zone_detail"), TEXT, false));
                zones.addCell(cell(value(zone, "zone_date"), TEXT, false));
                zones.addCell(cell(value(zone, "zone_signature_date"), TEXT, false));
                if (multiDestination) {
                    zones.addCell(cell(value(zone, "zone_signature_name"), TEXT, false));
                }
            }
            document.add(zones);

            document.add(new Paragraph("Products", HEADING));
            PdfPTable products = new PdfPTable(new float[] {1.4f, 2.2f, 1.2f, 1.3f, 1.3f, 1.3f});
            products.setWidthPercentage(100);
            products.setSpacingBefore(4);
            for (String head : new String[] {"Barcode", "Product", "Number", "Received", "Picked up", "Delivered"}) {
                products.addCell(cell(head, LABEL, true));
            }
            for (JsonElement p : array(job, "pac_job_product")) {
                JsonObject product = p.getAsJsonObject();
                products.addCell(cell(value(product, "product_barcode"), TEXT, false));
                products.addCell(cell(value(product, "product_name"), TEXT, false));
                products.addCell(cell(value(product, "product_number"), TEXT, false));
                products.addCell(cell(value(product, "product_receive_from_vendor_time"), TEXT, false));
                products.addCell(cell(value(product, "product_picked_up_car_time"), TEXT, false));
                products.addCell(cell(value(product, "product_customer_receive_time"), TEXT, false));
            }
            document.add(products);

            Paragraph footer = new Paragraph("Printed " + ServerState.now() + " from " + state.serverRoot, TEXT);
            footer.setAlignment(Element.ALIGN_RIGHT);
            footer.setSpacingBefore(12);
            document.add(footer);
        } catch (DocumentException e) {
            throw new ApiError("Cannot make the job card: " + e.getMessage());
        } finally {
            if (document.isOpen()) {
                document.close();
            }
        }
        return out.toByteArray();
    }

    private static String value(JsonObject object, String key) {
        String value = str(object, key);
        return value == null || value.isEmpty() ? "-" : value;
    }

    private static Paragraph paragraph(String label, String text) {
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Phrase(label, LABEL));
        paragraph.add(new Phrase(text, TEXT));
        paragraph.setSpacingBefore(4);
        return paragraph;
    }

    private static PdfPCell cell(String text, Font font, boolean shaded) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(3);
        if (shaded) {
            cell.setBackgroundColor(new BaseColor(0xEE, 0xEE, 0xEE));
        }
        return cell;
    }
}
