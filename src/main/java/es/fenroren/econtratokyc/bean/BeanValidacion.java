package es.fenroren.econtratokyc.bean;

import java.io.Serializable;

/**
 * Datos de la validación del documento identificativo: los de entrada (marca, sistema que la pide,
 * titular y tipo de documento) y los que devuelve el servidor al comprobar el documento.
 */
public class BeanValidacion implements IBeanDocumentacion, Serializable {

    private static final long serialVersionUID = 1L;

    private String processId;
    private Marca marca;
    private boolean obligatorioSegunda;

    /** Sistema que pide la validación (la app de marca blanca). */
    private String systemID;
    private Owner documentOwner;
    private TypeDocId typeDoc;

    // Datos que devuelve el servidor
    private String sfid;
    private String authenticity;
    private String address;
    private String name;
    private String surname1;
    private String surname2;
    private String nationality;
    private String birthdate;
    private String sex;
    private String city;
    private String state;
    private String birthPlace;
    private String zip;
    private String residencePlace;
    private String idNumber;
    private String docNumber;
    private String expiryDate;
    private String mrz;
    private String issuingCountry;
    private String documentModel;
    private String issuingTeam;

    public BeanValidacion(Marca marca, String systemID, Owner documentOwner) {
        this.marca = marca;
        this.systemID = systemID;
        this.documentOwner = documentOwner;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Marca getMarca() {
        return marca;
    }

    public void setMarca(Marca marca) {
        this.marca = marca;
    }

    public boolean isObligatorioSegunda() {
        return obligatorioSegunda;
    }

    public void setObligatorioSegunda(boolean obligatorioSegunda) {
        this.obligatorioSegunda = obligatorioSegunda;
    }

    public String getSystemID() {
        return systemID;
    }

    public Owner getDocumentOwner() {
        return documentOwner;
    }

    public TypeDocId getTypeDoc() {
        return typeDoc;
    }

    public void setTypeDoc(TypeDocId typeDoc) {
        this.typeDoc = typeDoc;
    }

    public String getSfid() {
        return sfid;
    }

    public void setSfid(String sfid) {
        this.sfid = sfid;
    }

    public String getAuthenticity() {
        return authenticity;
    }

    public void setAuthenticity(String authenticity) {
        this.authenticity = authenticity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname1() {
        return surname1;
    }

    public void setSurname1(String surname1) {
        this.surname1 = surname1;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getResidencePlace() {
        return residencePlace;
    }

    public void setResidencePlace(String residencePlace) {
        this.residencePlace = residencePlace;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMrz() {
        return mrz;
    }

    public void setMrz(String mrz) {
        this.mrz = mrz;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public String getDocumentModel() {
        return documentModel;
    }

    public void setDocumentModel(String documentModel) {
        this.documentModel = documentModel;
    }

    public String getIssuingTeam() {
        return issuingTeam;
    }

    public void setIssuingTeam(String issuingTeam) {
        this.issuingTeam = issuingTeam;
    }
}
