/*
 * Immutable record of one reference document, holding an int ID, a title, a document path and an
 * int type. The constructor sets all four fields and only getters follow, so a value cannot change
 * after construction.
 */
package com.zennenor.nimble_app.Models;

public class ModelEmpoweredResource {

    private int ReferenceDocID;
    private String ReferenceDocTitle;
    private String DocumentPath;
    private  int Type;

    /**
     * Each argument is stored as given, with no null or range checks, so a null title or path
     * comes back unchanged from its getter.
     */
    public ModelEmpoweredResource(int referenceDocID, String referenceDocTitle, String documentPath, int type) {
        ReferenceDocID = referenceDocID;
        ReferenceDocTitle = referenceDocTitle;
        DocumentPath = documentPath;
        Type = type;
    }

    public int getReferenceDocID() {
        return ReferenceDocID;
    }

    public String getReferenceDocTitle() {
        return ReferenceDocTitle;
    }

    public String getDocumentPath() {
        return DocumentPath;
    }

    public int getType() {
        return Type;
    }


}
