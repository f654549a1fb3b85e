package com.elrator.jcompany.controle.struts;

import com.elrator.jcompany.comuns.helper.PlcStringHelper;
import com.elrator.jcompany.comuns.helper.PlcVOHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.comuns.PlcConfigSufixoClasse;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;
import com.elrator.jcompany.controle.struts.helper.PlcFormBeanAutomaticoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMapping;

/**
 * Esta classe representa um Action Mapping, configuracao, apenas do Struts. Seu uso e transparente para o framework, uma vez que vem a ser criado 
 * autoamticamente a partir de uma anotacao. Ver a annotation @see PlcMapping
 * Essa classe torna possivel inclusive a configuracao direta no servlet do framework 
 * 
 */
public class PlcActionMapping extends ActionMapping
{
    /**
	 * Obrigatorio
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Logger desta classe
     */
    protected static Logger  log = Logger.getLogger(PlcActionMapping.class);
    
    /**
     * Obtem componente helper singleton desta classe
     * @return PlcFormBeanAutomaticoHelper 
     */
    public PlcFormBeanAutomaticoHelper getFormBeanAutomaticoHelper () {
    	return PlcFormBeanAutomaticoHelper.getInstance();
    }
    
    private String componente = null;
    /**
     * Key is the property name and value is the loaded class. Null until setComponente first runs.
     */
    private Map<String,Class> componentes = null;
    private String descendente = null;
    /**
     * Holds each descendant under both its class name and its derived property name.
     */
    private Map<String,Class> descendentes = null;
    private String discriminadorInicial = null;
	
	String         tabFolderCamposIda = "";
	String         tabFolderCamposVolta = "";
	String         slaTempoMax = null;
	String         explorerUsa = "N";
	
	/**
	 * Ao definir o form bean a ser usado nesta acao registra automaticamente os argumentos, 
	 * value-object e o tabfolder no helper de form bean automatico
	 */
    protected String formBeanAutomatico = "";
	
	String         ajaxUsa		 = "N";
	
	/**
	 * Modalidade de ajax
	 */
	String         modalidade 	 = "A";  
	
	String         ajaxAutomatico  = "N";
	
	String         crudTabularOtimiza  = "N";
	
	String         roleManutencao  = null;
	List       	   roleManutencaoLista  = null;

	String         estiloApresentacao  = "normal";  
	
	String         alertaAlteracaoUsa = "N";  //S sempre mostra, N oculta e A mostra apenas em alteracao
	String         alertaExclusaoDetalheUsa = "N";  //S sempre mostra, N oculta e A mostra apenas em alteracao
	String         impressaoInteligente       = "N";
	String         navegadorNumPorPagina      = null;
	/**
	 * 0 "-"   -- > Desprezar arquivos de configuracao dinamico de navegacao
	 * 1 "text"    -- > Obter arquivo de configuracao de restricoes de navegacao e 
	 *                  os registros serao mostrados sem icones.
	 * 2 "icon"   -- > Obter arquivo de configuracao de restricoes de navegacao e 
	 *                  os registros serao mostrados com icones.
	 */
	String         navegadorDinamicoTipo  = null;
	String   	   exportacaoFormato        = "";
	List  		   exportacaoFormatoLista  = null;
    String   	   exportacaoCampos        = "id,nome";  // "Sem Indicacao" = todos, "" = nao gera 'exporta', "id,nome" auto/picking

    /**
     * Campo composto especial na forma XX#YY onde XX e logica e YY complexidade
     */
    String         logicaPlc  = null;
	/**
	 * Parte logica (XX) do campo composto logicaPlc
	 */
	String         logica = null;
	
    /**
     * Complexidade - o padrao e simples
     */
    String         complexidade = "simples";
    
    /**
     * Linkar automaticamente com entidade indicada neste ponto - a entidade deve ser indicada pelo nome
     * completo da classe
     */
    Class   valueObjectClass = null;
    String   valueObject = null;
    
    /**
     * Nome da propriedade do value-object, derivado do nome da classe sem o sufixo de entidade
     */
    String   valueObjectProp = null;
    
    /**
     * Predisposto para anexo de arquivo 
     */
    protected String  arqValueObject = ""; 
	
	/**
	 * Deve ser composto por campos da entidadePrincipal
	 * ou das entidades agregadas caso infomadas
	 * separados por virgulas na forma 
	 *  ent1.prop1, ent1.prop2, ent2.Prop1, ent3.Prop1  
	 */
	String   apiQuerySel = null;	
	
    /**
     * Condicao que nao deve existir para gravacao - isto e, consistencia que deve barrar gravacao 
     * se encontrou determinado resgitro (por exemplo, duplicidade de id), no caso de alteracao, nao considera
     * o registro a si mesmo.
     */
    String	 naoDeveExistir = "";
	/**
	 * Maximum value for the naoDeveExistir rule. Reset to "0" when a rule gives none.
	 */
	String   naoDeveExistirValMax = "0";
		
	/**
	 * Regras de consistencia (where) e respectivos valores maximos
	 */
	ArrayList consistenciaSql    = new ArrayList();
	/**
	 * Parallel to consistenciaSql: entry n is the maximum value for rule n.
	 */
	ArrayList consistenciaSqlValMax    = new ArrayList();
    
    /**
     * Query especificada, usada para nao hibernate, com mutiplas tabelas
     */
    String 		   querySel = "";  

    /**
     * url relativa para o sistema de help do usuario  
     */
    String 		   urlAjuda = "";    
    
    /**
     * orderBySel especificada para nao hibernate, com mutiplas tabelas
     */
    String 		   orderBySel = "";  
    
    /**
     * groupBySel especificada para nao hibernate, com mutiplas tabelas
     */
    String 		   groupBySel = "";  
    
    /**
     * Quantidade de novos registros
     */
    int      	   numNovos = 5;  

    /**
     * Caso contrario defaultemeente controle busca atraves dos argumentos
     */
	String agregadoLookupArg = null;
	
    /**
     * Argumentos gerados
     */
    String         arg = "";
    /**
     * The six arg lists are parallel: index n holds property, operator, descZero, alias, format
     * and orIsNull of argument n.
     */
    ArrayList      argPropriedade = new ArrayList();
    ArrayList      argOperador = new ArrayList();
    ArrayList      argDescZero = new ArrayList();
    ArrayList      argAlias = new ArrayList();
    ArrayList      argFormato = new ArrayList();
    ArrayList      argOrIsNull = new ArrayList();
    /**
     * Modo da janela a ser aberta.
     * 
     * normal    , small, desktop
     */
    String modoJanela  = "normal";
    
    /**
     * Tamanho maximo do arquivo anexo
     */
    String         tamanhoMaxArquivo = "2048";

    /**
     * Tamanho ideal do arquivo anexo
     */
    String         tamanhoIdealArquivo = "1024";
    
    /**
     * Lista de extensoes permitidas para o arquivo
     */
    String         extensoes = "gif, jpg, png, txt, html, htm, jsp, pdf";
    ArrayList listaExtensoes = new ArrayList();

    /**
     * Indica se aplicacao usara tabFolder em JSPs de manutencao.
     * N = nao usa tabFolders 
     * S = usa tabFolders
     */
    String         tabFolder = "N";
    
    /**
     * Indica se aplicacao trabalhara com layout 
     * 
     */
    String         tabFolderLayout = "";
    
    
    /**
     * Indica se aplicacao trabalhara com mais de uma empresa.
     *
     * A sintaxe correta e "S,5" onde 5 e o tamanho da chave de empresa
     * 
     * N = nao faz nada
     * S = trabalha com mais de uma empresa
     */
    String         multiEmpresa = "N,0";
    
	/**
     * Total de Passos para wizards tipo assistentePlc
     */
    String         assistenteTotalPassos = "0";
    
    
	/**
	 * Arquivo do boneco do assistente do passo a passo em comum para todos JSPs
	 */
    String assistenteBoneco = "/plc/midia/assistente_falando.gif";
    

    /**
     * Classes que chamarao esta manutencao via lookup
     */
    String		      classesLookup = null;
    
    /**
     * Classes que esta manutencao chamara via lookup
     */
    String		      classesLookupNavegacao;
    String		      classesLookupNavegacaoMontado;
    
    /**
     * Indica se o programador define os JSPs de impressao 
     */
    String logicaImpressao = "N";
    
    /**
     * Identificador do navegador
     */
    String	      idNavegador = "";

    /**
     * Parametros link rapido 
     */    
    String    linkRapido = "";
    /**
     * URL, key and role are parallel by index. linkRapidoParam is not indexed per link.
     */
    ArrayList linkRapidoURL = new ArrayList();
    ArrayList linkRapidoKey = new ArrayList();
    ArrayList linkRapidoRole = new ArrayList();
    ArrayList linkRapidoParam = new ArrayList();
    
    
    String queryEdita = "";
    
    /**
     * Lista de colunas a serem desprezadas
     */
    String    colDesprezar = "";

    String    colCabecalhoCopia = "";
    
    /**
     * Nome, tipo e destino de cada coluna de cabecalho
     */
    ArrayList colCabecalhoNome = new ArrayList();
    /**
     * Parallel to colCabecalhoNome by index.
     */
    ArrayList colCabecalhoTipo = new ArrayList();
    ArrayList colCabecalhoPara = new ArrayList();
    
    String usaFiltro = "S";
    
    /**
     * Tipo de exclusao
     */
    String exclusaoModo = "fisica";
    
    /**
     * Liga historico Automatico
     */
    String    historicoAutomatico = "N";
    
    /**
     * Propriedades monitoradas pelo historico automatico
     */
    String    historicoPropsMonitoradas = "";
    
    /**
     * Modo historico; "" indica que nao esta sendo usado
     */
    String    historicoModo = "";

    String versaoGravaPublica = "N";
    
    /**
     * fluxo de aprovacao - Indica se usara aprovacao.
     */
    String aprovacao = "";
    String aprovacaoComAlteracao = "S";

    /**
     * Define como vira a exclusao - nenhum, logico ou fisico
     */
    String aprovacaoExclui = "nenhum";
    
    /**
     * Indica se usa entrada em lote
     */
    String entradaEmLote = "N";
    
    /**
     * Otimizacao de manyToOne lazy
     */
    String manyToOneLazyOtimiza = null;
    
    /**
     * Otimizacao de update
     */
    String updateOtimiza = null;
    
    String antesGravarComplementaValidacao = "N";
    
    /**
     * Classe da chave primaria
     */
    String classePrimaryKey = null;
    
    /**
     * Nomes das chaves Primarias
     */
    String propsPrimaryKey;
    
    /**
     * Propriedades da chave primaria, montadas a partir de termos na forma nome#valor
     */
    Map    propsPrimaryKeyMap = new HashMap();
    
 
    /**
     * Indica se deve verificar submissao duplicada
     */
    String verificaSubmissaoDuplicada = "S";
    
    
    String multiSel = "N";

    /**
     * Indica se usa ancoras
     */
    String ancoraUsa = "N";

    String         mestreTotalJsps = "0";
    
    /**
     * Nomes separados por virgula a desprezar na transferencia de beans
     */
    String         desprezaTransfereBeans = "";
    
    /**
     * Indica se Mestre lembra ultimo consultado
     */
    String         mestreLembra = "S";

    /**
     * Indica se Detalhe lembra ultima opcao
     */
    String         detalheLembra = "N";
    
    /**
     * Indica se gravacao utiliza auditoria rigida
     */
    String         auditoriaRigida = "N";
    
    /**
     * Nesta implementacao exclusao padrao considera verificao do validaExclui do DAO e regras de consistencia. Se 
     * usaValidaExclusao do PlcActionMapping estiver ativado, fara tambem o validaExclui da entidade, como ja eh feito em 
     * validaGravacao
     */
    String         usaValidaExclusao = "N";
    
    /**
     * Classe de estilo usada para marcar campos com erro
     */
    String         validaClasseEstiloMarcacao = "campoComErro";
    
    /**
     * Imagem usada para marcar campos com erro
     */
    String         validaImagemMarcacao = "plc/midia/msgVermelho/lin.gif";

    /**
     * Tipo de marcacao de validacao
     */
    String validaTipoMarcacao = "E";
    
    /**
     * Eventos especificos registrados
     */
	String eventoEspecifico = "";
	List   eventosEspecificosLista = null;


    /*------------------------------------------------------------------------------------ 
     * Flag, usado para os filtros
     *------------------------------------------------------------------------------------*/
    String flagDesprezar = "nome";

    String componenteVisualInicial = null;
    
    String componenteVisualFinal = null;
    
    String nomeBaseReusoJsps = null;
    
    String dirBaseJsps = "/WEB-INF/jsps/";
    
    String recuperaClassesManyToOne = "S";
    
    String aposEditarMonta;
    List aposEditarMontaLista;
    
    public void setNaoDeveExistir (String umaConsistencia)
    {
        log.debug ("############### Registrando regras - nao deve existir");
        
        PlcStringHelper plcString  = PlcStringHelper.getInstance();
        List auxLista = plcString.separaListaTermos (umaConsistencia);
        Iterator i = auxLista.iterator();

            // An empty rule returns early and leaves naoDeveExistirValMax holding whatever it had
            // before.
            if (auxLista.size() == 0)
                return;
            String where = (String ) i.next();
            if (log.isDebugEnabled())
                log.debug ("Where: " + where);

            // The optional second term is the maximum value allowed for the rule. It defaults to
            // "0".
            if (i.hasNext()) {
                naoDeveExistirValMax = (String) i.next();
            }
            else
                naoDeveExistirValMax = "0";

            // The space-before-parenthesis check runs only when debug logging is enabled, and it
            // inspects only the first ")".
            if (log.isDebugEnabled())
              if (where.indexOf(")") > 0 && where.length() > 1) {
                int pos = where.indexOf(")");
                if (log.isDebugEnabled())
                    log.debug (" pos = " + pos);
                try
                {
                    if (where != null) {
                    	if (where.length() > pos-1 && pos-1 > 0) {
	                        // A rule whose character before ")" is not a space is logged as fatal
	                        // but is still registered below.
	                        if (!where.substring(pos-1,pos).equals(" "))
	                        {
	                            log.fatal ("Atencao! As queries de consistencia devem possuir espacos antes dos parenteses.  Query errada="+where);
	                        }
                    	}
                    }
                }
                catch (Exception e) {
                	log.warn("Erro ao tentar checar se regra naoDeveExistir esta com espacos antes de parenteses. Nao deve provocar problemas caso a regra contenha estes espa\u00e7os");
				}
            }
                
            // naoDeveExistir keeps only the latest rule, while the consistency lists accumulate
            // every rule.
            naoDeveExistir = where;
            // The value and the rule are appended at the same index, so consistenciaSql.get(n)
            // pairs with consistenciaSqlValMax.get(n).
            consistenciaSqlValMax.add (naoDeveExistirValMax);
            consistenciaSql.add(where);
    }
    /**
     * Propiedade: Argumentos de selecao
     */
    public void setArg(String umArgumento)
    {
        arg = umArgumento;
        PlcStringHelper plcString  = PlcStringHelper.getInstance();
        
        List auxLista = plcString.separaListaTermos (umArgumento);
        Iterator i = auxLista.iterator();
		String auxS;

        // Each call registers one selection argument. An empty term list returns before anything
        // is appended.
        if (auxLista.size() == 0)
            return;
        // The first four terms (property, operator, descZero, alias) are required. With fewer,
        // next() throws NoSuchElementException.
        auxS = (String ) i.next();
        argPropriedade.add (auxS);

        auxS = (String ) i.next();
        argOperador.add (auxS);
        
        auxS = (String ) i.next();
        argDescZero.add (auxS);
        
        auxS = (String ) i.next();
        argAlias.add (auxS);

        // Format and orIsNull are optional and default to "". This keeps all six arg lists the
        // same length, so one index describes one argument.
        if (i.hasNext()) {
        	auxS = (String ) i.next();
        	argFormato.add (auxS);
        }
        else
        	argFormato.add ("");
        
        
        if (i.hasNext()) {
        	auxS = (String ) i.next();
        	argOrIsNull.add(auxS);
        }
        else
        	argOrIsNull.add ("");
        
        // The whole accumulated property list is registered again on every call, not only the new
        // argument.
        if (!"".equals(this.getFormBeanAutomatico())) {
        	getFormBeanAutomaticoHelper().registraArgumentosFormBean (this.getFormBeanAutomatico(),getArgPropriedade());
        }
    }

    /**
     * Propiedade: Argumentos de selecao
     */
    public String getArg()
    {
        return arg;
    }
    
	/**
	 * @return Returns the consistenciaSql.
	 */
	public List getConsistenciaSql() {
        // This returns a copy, so changing the result does not alter the mapping. The consistency
        // and arg getters below behave the same way.
        return new ArrayList (consistenciaSql);
    }
    
	/**
	 * @return Returns the consistenciaSqlValMax.
	 */
	public List getConsistenciaSqlValMax() {
        return new ArrayList (consistenciaSqlValMax);
    }
    
	/**
	 * @return Returns the argPropriedade.
	 */
	public List getArgPropriedade() {
		return new ArrayList (argPropriedade);
	}
	/**
	 * @return Returns the argAlias
	 */
	public List getArgAlias() {
        return new ArrayList (argAlias);
    }
	/**
	 * @return Returns the argFormato
	 */
	public List getArgFormato() {
        return new ArrayList (argFormato);
    }
	/**
	 * @return Returns the argOperador.
	 */
	public List getArgOperador() {
		return new ArrayList (argOperador);
	}
	/**
	 * @return Returns the argDescZero.
	 */
	public List getArgDescZero() {
		return new ArrayList (argDescZero);
	}
	/**
	 * @return Returns the argOrIsNull.
	 */
	public List getArgOrIsNull() {
		return new ArrayList (argOrIsNull);
	}

	/**
	 * @return Returns the logica
	 */
	public String getLogica() {
		return logica;
	}
    
	/**
	 * @return Returns the complexidade
	 */
	public String getComplexidade() {
		return complexidade;
	}

	/**
	 * @return Returns the naoDeveExistir
	 */
	public String getNaoDeveExistir() {
		return naoDeveExistir;
	}
	/**
	 * @return Returns the numNovos
	 */
	public int getNumNovos() {
		return numNovos;
	}
	/**
	 * @return Returns the valueObject
	 */
	public String getValueObject() {
		return valueObject;
	}
    

	/**
	 * @return Returns the querySel
	 */
	public String getQuerySel() {
		return querySel;
	}
	
	/**
	 * @param newVal  O querySel a setar.
	 */
	public void setQuerySel(String newVal) {
		this.querySel = newVal;
		
		// Sem campos de exportacao definidos, deriva a lista de exportacao a partir dos campos do select
		log.debug("####### Vai averiguar querySel ");
		// Export fields are derived from the query only while exportacaoCampos still holds its
		// default "id,nome" and the format is not "#". Once derived, exportacaoCampos no longer
		// equals the default, so a later call to this setter does not derive them again.
		if (this.getExportacaoCampos().equals("id,nome") && (!this.getExportacaoFormato().equals("#"))) {
			if ((querySel.indexOf("new") > -1)) {
				try {
					int ini = querySel.indexOf("(");
					// The closing parenthesis is searched for after the opening one, so only the
					// first parenthesized group of the query is read, for example the argument
					// list of "select new X(...)".
					int fim = querySel.indexOf(")", ini +1 );
					String campos = querySel.substring(ini+1,fim);
					StringBuffer listaExporta = new StringBuffer("");
					StringTokenizer s = new StringTokenizer(campos,",");
					int cont = 0;
					if (log.isDebugEnabled()) {
						log.debug("vai interpretar query "+ querySel);
					}
					while (s.hasMoreElements()) {
						cont++;
						String nomeCampo = (String)s.nextElement();
						// Only fields written as alias.property (exactly one dot) are kept,
						// reduced to the property name. For "new
						// Foo(obj.id,obj.nome,obj.dep.nome)" the result is "id,nome", because
						// "obj.dep.nome" has two dots and is skipped.
						if (StringUtils.countMatches(nomeCampo, ".") == 1) {
							if (listaExporta.length() > 0)
							   listaExporta.append(",");
							nomeCampo = nomeCampo.substring(nomeCampo.lastIndexOf(".")+1);
							listaExporta.append(nomeCampo);
						}
					}
					log.info("#### Exportacao: Vai incluir dinamicamente lista para exportacao com "+listaExporta+ " a partir que query "+ querySel);
					// This is reached only after parsing succeeds. Any exception before it is
					// caught below, so exportacaoCampos and exportacaoFormato keep their previous
					// values.
					this.setExportacaoCampos(listaExporta.toString());
					// This goes through the setter so that exportacaoFormatoLista is rebuilt
					// together with the text.
					this.setExportacaoFormato("CSV,CSV2003,XML");
				}
				catch (Exception e) {
					log.error("Erro ao tentar obter lista de exportacao a partir da query = "+e, e);
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * @return Returns the orderBySel
	 */
	public String getOrderBySel() {
		return orderBySel;
	}
	/**
	 * @param newVal  O orderBySel a setar.
	 */
	public void setOrderBySel(String newVal) {
		this.orderBySel = newVal;
	}
	/**
	 * @return Returns the groupBySel
	 */
	public String getGroupBySel() {
		return groupBySel;
	}
	/**
	 * @param newVal  O groupBySel a setar.
	 */
	public void setGroupBySel(String newVal) {
		this.groupBySel = newVal;
	}
    /**
     * @return Returns the urlAjuda.
     */
    public String getUrlAjuda() {
        return urlAjuda;
    }
    /**
     * @param newVal  O urlAjuda a ser Configurado.
     */
    public void setUrlAjuda(String newVal) {
        this.urlAjuda = newVal;
    }
    
    /**
     * Setacao do atributo Logica e Complexidade numa tacada so
     * @param newVal oo que foi especificado pelo usuario e montado.
     */
    public void setLogicaPlc (String newVal)
    {
    	this.logicaPlc = newVal;
        logica = logicaPlc.substring(0,logicaPlc.indexOf("#"));
        complexidade = logicaPlc.substring(logicaPlc.indexOf("#")+1);
        log.debug( "Configurou logica="+logica+" e complexidade="+complexidade);
    }
    
    /**
     * @param newVal  O numNovos a setar.
     */
    public void setNumNovos(int newVal) {
        this.numNovos = newVal;
    }
    /**
     * @param voNome  O valueObject a setar.
     */
    public void setValueObject(String voNome) {
        valueObject = voNome;
        try {
            // If the class cannot be loaded, the failure is logged only at debug level.
            // valueObjectClass then keeps its previous value, null by default.
            valueObjectClass = Class.forName(voNome);
        }
        catch (Exception e){
        	log.debug("Nao pode criar classe a partir do nome "+voNome);
        }
        
        try {
        	String sufixoPadraoEntidade = ((PlcConfigSufixoClasse)PlcConfigHelper.getInstance().get (PlcConfigSufixoClasse.class)).entidade();
        	// The property name is the simple class name with its first letter lowercased and the
        	// entity suffix cut at its first occurrence. With suffix "Entity",
        	// "com.app.FuncionarioEntity" gives "funcionario". A name without a package leaves
        	// valueObjectProp untouched.
        	if ((valueObject != null) && (valueObject.indexOf(".") > -1)) { 
        		String voAux = valueObject.substring(valueObject.lastIndexOf(".")+1);
        		if (voAux.indexOf(sufixoPadraoEntidade) > -1 )
        			voAux = voAux.substring(0,1).toLowerCase()+voAux.substring(1,voAux.indexOf(sufixoPadraoEntidade));
        		else
        			voAux = voAux.substring(0,1).toLowerCase()+voAux.substring(1);
        		
        		this.setValueObjectProp(voAux);
        	}
        }
        catch (Exception e) {
        	// A failure while deriving the property name is logged, and the form bean registration
        	// below still runs.
        	log.error(e.getMessage(), e);
        }
        if (!"".equals(this.getFormBeanAutomatico())) {
        	getFormBeanAutomaticoHelper().registraValueObjectFormBean (this.getFormBeanAutomatico(),this.valueObject);
        }
    }

    
    /**
     * @param newVal VO com representacao de arquivo anexo.
     */
    public void setArqValueObject(String newVal) {
        this.arqValueObject = newVal;
        if (!"".equals(this.getFormBeanAutomatico())) {
        	getFormBeanAutomaticoHelper().registraValueObjectArqAnexadoFormBean (this.getFormBeanAutomatico());
        }
    }
    
    /**
     * @return VO com representacao de arquivo anexo.
     */
    public String getArqValueObject() {
        return arqValueObject;
    }
    
    public void setTamanhoMaxArquivo(String tamMax) {
        tamanhoMaxArquivo = tamMax;
    }
    
    public String getTamanhoMaxArquivo() {
        return tamanhoMaxArquivo;
    }
    
    public void setTamanhoIdealArquivo(String tamIdeal) {
        tamanhoIdealArquivo = tamIdeal;
    }
    
    public String getTamanhoIdealArquivo() {
        return tamanhoIdealArquivo;
    }
    
    public void setExtensoes(String lista)
    {
        extensoes = lista;
        PlcStringHelper plcString  = PlcStringHelper.getInstance();
        List auxLista = plcString.separaListaTermos (lista);
        Iterator i = auxLista.iterator();
		String auxS = "";

			// Extensions are appended, so repeated calls accumulate entries, duplicates included.
			while (i.hasNext())
            {
				auxS = (String ) i.next();
				if (log.isDebugEnabled())
				   log.debug (" - Extensao permitida: " + auxS);
				listaExtensoes.add(auxS);
            }
    }

    public List getListaExtensoes()
    {
        return new ArrayList(listaExtensoes);
    }
    
    public String getTabFolder() {
        return tabFolder;
    }
    
    public void setTabFolder(String newValue) {
        this.tabFolder = newValue;
        // Tab folders are registered only when the value is "S".
        if (!"".equals(this.getFormBeanAutomatico()) && "S".equals(newValue)) {
        	getFormBeanAutomaticoHelper().registraTabFolderFormBean (this.getFormBeanAutomatico());
        }
    }
    
    public String getMultiEmpresa() {
    	return multiEmpresa;
    }
    
    public void setMultiEmpresa(String newValue) {
        this.multiEmpresa = newValue;
    }
    
    public String getAssistenteTotalPassos() {
        return assistenteTotalPassos;
    }
    
    public void setAssistenteTotalPassos(String newValue) {
        this.assistenteTotalPassos = newValue;
    }
    
    public String getAssistenteBoneco() {
        return assistenteBoneco;
    }
    
    public void setAssistenteBoneco(String newValue) {
        this.assistenteBoneco = newValue;
    }
    
    public String getModoJanela() {
        return modoJanela;
    }
    
    public void setModoJanela(String newValue) {
        this.modoJanela = newValue;
    }
    
    
    public String getClassesLookup() {
        return classesLookup;
    }
    public void setClassesLookup(String newValue) {
        this.classesLookup = newValue;
    }
    
    
    public String getLogicaImpressao() {
        return logicaImpressao;
    }
    
    public void setLogicaImpressao(String newValue) {
        this.logicaImpressao = newValue;
    }
    
    /**
     * @return Returns the idNavegador.
     */
    public String getIdNavegador() {
        return idNavegador;
    }
    /**
     * @param string
     */
    public void setIdNavegador(String string) {
        idNavegador = string;
    }
    /**
     * @param string
     */
    public void setLinkRapido(String string) {
        
        linkRapido = string;
        
       // linkRapido=/plc/boar000Pow,boardar001Pow,sysadm 
        
        PlcStringHelper      plcUtil  = PlcStringHelper.getInstance();
		List l = plcUtil.separaListaTermos (string);
		Iterator i = l.iterator();
		
		String aux;
		if (l.size () == 0)
			return ;
		
		// The first term is the URL and the second is the key. All remaining terms are joined with
		// commas into one roles string. At least two terms are required; an empty list returns
		// without adding anything.
		aux = (String)i.next();

		// URL, key and role lists gain exactly one entry per call and stay aligned by index.
		// linkRapidoParam is filled separately and can gain zero or several entries per call.
		linkRapidoURL.add(aux);
		verificaParametros(aux);
		
		aux = (String)i.next();
		
		linkRapidoKey.add(aux);
		String roles = "";
		
		while (i.hasNext()) {
			String roleAux = (String)i.next();
			if (!roles.equals(""))
				roles = roles + ",";
			roles += roleAux;
		}
		if (log.isDebugEnabled())
		   log.debug("Vai colocar roles="+roles);
		linkRapidoRole.add(roles);
        
    }
    
    private void verificaParametros(String url) {
    	if (log.isDebugEnabled())
    	   log.debug("######### Entrou para separar parametros da url="+url);
    	PlcStringHelper      plcUtil  = PlcStringHelper.getInstance();
    	// The URL is split on "#", and each piece that begins with "=" names a parameter.
    	// "/x.do#=id#=nome" registers "id" and "nome".
    	List l =  plcUtil.separaListaTermos (url, "#");
    	Iterator i = l.iterator();
    	while (i.hasNext()) {
    		String token = (String)i.next();
    		if (log.isDebugEnabled())
    		   log.debug("parametro="+token);
    		if (token.indexOf("=") == 0) {
    			if (log.isDebugEnabled())
    			   log.debug("Vai registrar parametro de link rapido = "+ token.substring(1));
    			linkRapidoParam.add(token.substring(1));
    		}
    	}
	}
	/**
     * @return Returns the linkRapido.
     */
    public String getLinkRapido() {
        return linkRapido;
    }
    
    /**
     * @return Returns the linkRapidoKey.
     */
    public ArrayList getLinkRapidoKey() {
        // Unlike the arg and consistency getters, this returns the live list, so changes by the
        // caller affect the mapping.
        return linkRapidoKey;
    }
    /**
     * @return Returns the linkRapidoParam.
     */
    public ArrayList getLinkRapidoParam() {
        return linkRapidoParam;
    }
    /**
     * @return Returns the linkRapidoRole.
     */
    public ArrayList getLinkRapidoRole() {
        return linkRapidoRole;
    }
    /**
     * @return Returns the linkRapidoURL.
     */
    public ArrayList getLinkRapidoURL() {
        return linkRapidoURL;
    }
    /**
     * @return Returns the queryEdita.
     */
    public String getQueryEdita() {
        return queryEdita;
    }
    /**
     * @param string The queryEdita to set.
     */
    public void setQueryEdita(String string) {
        queryEdita = string;
    }
    
    
    public String getColDesprezar() {
        return colDesprezar;
    }

    public void setColDesprezar(String colDesprezar) {
        this.colDesprezar = colDesprezar;
    }
   
    public String getColCabecalhoCopia(){
    	return colCabecalhoCopia;
    }
    
    /**
     * Registra nome, tipo e (opcionalmente) destino de cada coluna a partir de lista separada por virgulas.
     * @param cabecalho
     */
    public void setColCabecalhoCopia(String cabecalho){
        log.debug ("############### Registrando informacoes de colCabecalho");
        
        StringTokenizer s = new StringTokenizer (cabecalho, ",");
        
		while (s.hasMoreElements())
		{
		    // Tokens are consumed as nome, tipo and then, if any token remains, destino. So groups
		    // are read as triples, and only the last group may omit destino, in which case it
		    // defaults to the name. "codigo,Long,cod,nome,String" gives names [codigo,nome], types
		    // [Long,String] and targets [cod,nome].
		    String colCabecalhoNomeS = (String)s.nextElement();
		    if (log.isDebugEnabled())
		       log.debug ("Nome registrado="+colCabecalhoNomeS);
		    colCabecalhoNome.add (colCabecalhoNomeS);
		    // A group holding only a name, with no type after it, makes nextElement throw
		    // NoSuchElementException.
		    String colCabecalhoTipoS = (String)s.nextElement();
		    if (log.isDebugEnabled())
		        log.debug ("Tipo registrado="+colCabecalhoTipoS);
		    colCabecalhoTipo.add (colCabecalhoTipoS);
		    
		    String colCabecalhoParaS = colCabecalhoNomeS;
		    if (s.hasMoreElements()) {
		    	colCabecalhoParaS = (String)s.nextElement();
		    }
	    	// The three column lists grow together, one entry per group, so the same index
	    	// describes the same column. Repeated calls append to them.
	    	colCabecalhoPara.add (colCabecalhoParaS);
		}
    }
    
    public ArrayList getColCabecalhoNome(){
    	// This returns the live list, which is shared with the mapping.
    	return colCabecalhoNome;
    }
   
    public ArrayList getColCabecalhoTipo(){
    	return colCabecalhoTipo;
    }
    
    public ArrayList getColCabecalhoPara(){
    	return colCabecalhoPara;
    }

    public String getHistoricoAutomatico() {
        return historicoAutomatico;
    }

    public String getHistoricoModo() {
        return historicoModo;
    }

    public String getHistoricoPropsMonitoradas() {
        return historicoPropsMonitoradas;
    }

    public void setHistoricoAutomatico(String string) {
        historicoAutomatico = string;
    }

    public void setHistoricoModo(String string) {
        historicoModo = string;
    }

    public void setHistoricoPropsMonitoradas(String string) {
        historicoPropsMonitoradas = string;
    }

    public String getUsaFiltro() {
        return usaFiltro;
    }

    public void setUsaFiltro(String string) {
        usaFiltro = string;
    }
    
    public String getAprovacao() {
        return aprovacao;
    }

    public String getAprovacaoComAlteracao() {
        return aprovacaoComAlteracao;
    }

    public void setAprovacao(String string) {
        aprovacao = string;
    }
    
    public void setAprovacaoComAlteracao(String string) {
        aprovacaoComAlteracao = string;
    }

    public String getAprovacaoExclui() {
        return aprovacaoExclui;
    }

    public void setAprovacaoExclui(String opcaoExc) {
        // Only the first character is kept, lowercased, so "Logico" is stored as "l" and "fisico"
        // as "f". The default "nenhum" stays a full word until this setter runs. An empty string
        // throws StringIndexOutOfBoundsException.
        this.aprovacaoExclui = opcaoExc.substring(0,1).toLowerCase();
    }

    public String getExclusaoModo() {
        return exclusaoModo;
    }

    public void setExclusaoModo(String string) {
        exclusaoModo = string;
    }

    public String getTabFolderLayout() {
        return tabFolderLayout;
    }

    public void setTabFolderLayout(String string) {
        tabFolderLayout = string;
    }
    
    public String getVersaoGravaPublica() {
        return versaoGravaPublica;
    }

    public void setVersaoGravaPublica(String string) {
        versaoGravaPublica = string;
    }
    
    /**
     * Getter for property entradaEmLote.
     * @return Value of property entradaEmLote.
     */
    public String getEntradaEmLote() {
        return entradaEmLote;
    }
    
    /**
     * Setter for property entradaEmLote.
     * @param entradaEmLote New value of property entradaEmLote.
     */
    public void setEntradaEmLote(String entradaEmLote) {
        this.entradaEmLote = entradaEmLote;
    }
    
    /**
     * Getter for property antesGravarComplementaValidacao.
     * @return Value of property antesGravarComplementaValidacao.
     */
    public String getAntesGravarComplementaValidacao() {
        return antesGravarComplementaValidacao;
    }
    
    /**
     * Setter for property antesGravarComplementaValidacao.
     * @param antesGravarComplementaValidacao New value of property antesGravarComplementaValidacao.
     */
    public void setAntesGravarComplementaValidacao(String antesGravarComplementaValidacao) {
        this.antesGravarComplementaValidacao = antesGravarComplementaValidacao;
    }

    /**
     * Getter for property classePrimaryKey.
     * @return Value of property classePrimaryKey.
     */
    public String getClassePrimaryKey() {
        return classePrimaryKey;
    }
    
    /**
     * Setter for property classePrimaryKey.
     * @param classePrimaryKey New value of property classePrimaryKey.
     */
    public void setClassePrimaryKey(String classePrimaryKey) {
        this.classePrimaryKey = classePrimaryKey;
        if (!"".equals(this.getFormBeanAutomatico())) {
        	// Only the mapping's own key class is passed here, with no annotation value.
        	getFormBeanAutomaticoHelper().registraClassePrimaryKeyFormBean (this.getFormBeanAutomatico(),getClassePrimaryKey(),null);
        }
    }

    
    /**
     * Getter for property naoDeveExistirValMax.
     * @return Value of property naoDeveExistirValMax.
     */
    public String getNaoDeveExistirValMax() {
        return naoDeveExistirValMax;
    }
    
    /**
     * Setter for property naoDeveExistirValMax.
     * @param naoDeveExistirValMax New value of property naoDeveExistirValMax.
     */
    public void setNaoDeveExistirValMax(String naoDeveExistirValMax) {
        this.naoDeveExistirValMax = naoDeveExistirValMax;
    }
    /**
     * @return extensoes
     */
    public String getExtensoes() {
        return extensoes;
    }
    /**
     * @return Returns the logicaPlc.
     */
    public String getLogicaPlc() {
        return logicaPlc;
    }
    /**
     * @param argAlias The argAlias to set.
     */
    public void setArgAlias(ArrayList argAlias) {
        this.argAlias = argAlias;
    }
    /**
     * @param argDescZero The argDescZero to set.
     */
    public void setArgDescZero(ArrayList argDescZero) {
        this.argDescZero = argDescZero;
    }
    /**
     * @param argFormato The argFormato to set.
     */
    public void setArgFormato(ArrayList argFormato) {
        this.argFormato = argFormato;
    }
    /**
     * @param argOperador The argOperador to set.
     */
    public void setArgOperador(ArrayList argOperador) {
        this.argOperador = argOperador;
    }
    /**
     * @param argOrIsNull The argOrIsNull to set.
     */
    public void setArgOrIsNull(ArrayList argOrIsNull) {
        this.argOrIsNull = argOrIsNull;
    }
    /**
     * @param argPropriedade The argPropriedade to set.
     */
    public void setArgPropriedade(ArrayList argPropriedade) {
        this.argPropriedade = argPropriedade;
    }
    /**
     * @param colCabecalhoNome The colCabecalhoNome to set.
     */
    public void setColCabecalhoNome(ArrayList colCabecalhoNome) {
        this.colCabecalhoNome = colCabecalhoNome;
    }
    /**
     * @param colCabecalhoPara The colCabecalhoPara to set.
     */
    public void setColCabecalhoPara(ArrayList colCabecalhoPara) {
        this.colCabecalhoPara = colCabecalhoPara;
    }
    /**
     * @param colCabecalhoTipo The colCabecalhoTipo to set.
     */
    public void setColCabecalhoTipo(ArrayList colCabecalhoTipo) {
        this.colCabecalhoTipo = colCabecalhoTipo;
    }
    /**
     * @param complexidade The complexidade to set.
     */
    public void setComplexidade(String complexidade) {
        this.complexidade = complexidade;
    }
    /**
     * @param consistenciaSql The consistenciaSql to set.
     */
    public void setConsistenciaSql(ArrayList consistenciaSql) {
        this.consistenciaSql = consistenciaSql;
    }
    /**
     * @param consistenciaSqlValMax The consistenciaSqlValMax to set.
     */
    public void setConsistenciaSqlValMax(ArrayList consistenciaSqlValMax) {
        this.consistenciaSqlValMax = consistenciaSqlValMax;
    }
    /**
     * @param linkRapidoKey The linkRapidoKey to set.
     */
    public void setLinkRapidoKey(ArrayList linkRapidoKey) {
        this.linkRapidoKey = linkRapidoKey;
    }
    /**
     * @param linkRapidoParam The linkRapidoParam to set.
     */
    public void setLinkRapidoParam(ArrayList linkRapidoParam) {
        this.linkRapidoParam = linkRapidoParam;
    }
    /**
     * @param linkRapidoRole The linkRapidoRole to set.
     */
    public void setLinkRapidoRole(ArrayList linkRapidoRole) {
        this.linkRapidoRole = linkRapidoRole;
    }
    /**
     * @param linkRapidoURL The linkRapidoURL to set.
     */
    public void setLinkRapidoURL(ArrayList linkRapidoURL) {
        this.linkRapidoURL = linkRapidoURL;
    }
    /**
     * @param listaExtensoes The listaExtensoes to set.
     */
    public void setListaExtensoes(ArrayList listaExtensoes) {
        this.listaExtensoes = listaExtensoes;
    }
    /**
     * @param logica The logica to set.
     */
    public void setLogica(String logica) {
        this.logica = logica;
    }
    /**
     * @return Returns the formBeanAutomatico.
     */
    public String getFormBeanAutomatico() {
        return formBeanAutomatico;
    }
    /**
     * @param formBeanAutomatico The formBeanAutomatico to set.
     */
    public void setFormBeanAutomatico(String formBeanAutomatico) {
        // Setting the form bean replays the registration of every property already present on the
        // mapping. Setters called afterwards register themselves, because formBeanAutomatico is
        // then no longer "". Either order of configuration therefore ends registered.
        this.formBeanAutomatico = formBeanAutomatico;
        String valueObjectAnotacao = null;
        if (this.getValueObject() != null && !this.getValueObject().trim().equals(""))
            getFormBeanAutomaticoHelper().registraValueObjectFormBean (formBeanAutomatico,this.getValueObject());
        else {
            // Sem value-object no mapping, tenta obte-lo da anotacao
            try {
	        	// The annotation is consulted only when no value-object was set on the mapping. A
	        	// failure there is logged, and the remaining registrations still run.
	        	valueObjectAnotacao = (String)	PlcConfigStrutsHelper.getInstance().get (this,"valueObject");
	            if (valueObjectAnotacao!= null && !valueObjectAnotacao.equals("")) {
	                getFormBeanAutomaticoHelper().registraValueObjectFormBean (formBeanAutomatico,valueObjectAnotacao);
	            }
            }
            catch (Exception e) {
            	log.error("Erro ao tentar registrar formbeanautomatico. Tentanto registrar entidade raiz. Erro: "+e, e);
            }
        }
        
        
        if ("S".equals(this.getTabFolder())) {
            getFormBeanAutomaticoHelper().registraTabFolderFormBean (formBeanAutomatico);
        }
        
        // The primary key is also registered when the value-object came from the annotation, and
        // that class name is passed along.
        if ((this.getClassePrimaryKey() != null && !this.getClassePrimaryKey().trim().equals("")) || StringUtils.isNotBlank(valueObjectAnotacao))
            getFormBeanAutomaticoHelper().registraClassePrimaryKeyFormBean (formBeanAutomatico,this.getClassePrimaryKey(),valueObjectAnotacao);
        
        if (this.getArqValueObject() != null && !this.getArqValueObject().trim().equals(""))
            getFormBeanAutomaticoHelper().registraValueObjectArqAnexadoFormBean (formBeanAutomatico);

        if ((this.getArgPropriedade() != null) && (this.getArgPropriedade().size() > 0)) {
            getFormBeanAutomaticoHelper().registraArgumentosFormBean (formBeanAutomatico, this.getArgPropriedade());
        }
        
        // Multi-selection is registered here only when multiSel is set and differs from "N".
        if ((this.getMultiSel() != null)  && (!this.getMultiSel().equals("N")) ) {
            getFormBeanAutomaticoHelper().registraMultiSelFormBean (formBeanAutomatico);
        }
        
        if (this.getClassesLookupNavegacao() != null) {
        	getFormBeanAutomaticoHelper().registraClassesLookupNavegacaoFormBean (formBeanAutomatico, this.getClassesLookupNavegacao());
        }
        if (this.getAgregadoLookupArg() != null) {
        	getFormBeanAutomaticoHelper().registraAgregadoLookupArgFormBean (formBeanAutomatico, this.getAgregadoLookupArg());
        }
        
        if (this.getComponentes() != null) {
        	getFormBeanAutomaticoHelper().registraComponentes (formBeanAutomatico, this.getComponentes());
        }

        if (this.getDescendentes() != null) {
        	getFormBeanAutomaticoHelper().registraDescendentes (formBeanAutomatico, this.getDescendentes());
        }
        
        if (this.getDiscriminadorInicial() != null) {
        	getFormBeanAutomaticoHelper().registraDiscriminadorInicialFormBean(formBeanAutomatico, this.getDiscriminadorInicial());
        }
        
    }
    /**
     * @return Returns the verificaSubmissaoDuplicada.
     */
    public String getVerificaSubmissaoDuplicada() {
        return verificaSubmissaoDuplicada;
    }
    /**
     * @param verificaSubmissaoDuplicada The verificaSubmissaoDuplicada to set.
     */
    public void setVerificaSubmissaoDuplicada(String verificaSubmissaoDuplicada) {
        this.verificaSubmissaoDuplicada = verificaSubmissaoDuplicada;
    }
    /**
     * @return Returns the exportacaoCampos.
     */
    public String getExportacaoCampos() {
        return exportacaoCampos;
    }
    /**
     * @param exportacaoCampos The exportacaoCampos to set.
     */
    public void setExportacaoCampos(String exportacaoCampos) {
        this.exportacaoCampos = exportacaoCampos;
    }
    /**
     * @return Returns the exportacaoFormato.
     */
    public String getExportacaoFormato() {
        return exportacaoFormato;
    }
    /**
     * @return Returns the exportacaoFormato.
     */
    public String getExportacaoFormatos() {
        return exportacaoFormato;
    }
    /**
     * @param exportacaoFormato The exportacaoFormato to set.
     */
    public void setExportacaoFormatos(String exportacaoFormato) {
        // This plural alias delegates to the singular setter, so exportacaoFormatoLista stays in
        // step with the text.
        this.setExportacaoFormato(exportacaoFormato);
    }
    /**
     * @param exportacaoFormato The exportacaoFormato to set.
     */
    public void setExportacaoFormato(String exportacaoFormato) {
        this.exportacaoFormato = exportacaoFormato;
        
        // The list is rebuilt from scratch on every call. An empty string yields an empty list.
        // Tokens are not trimmed, so "CSV, XML" yields " XML".
        StringTokenizer s = new StringTokenizer (exportacaoFormato, ",");
        this.exportacaoFormatoLista = new ArrayList ();
		while (s.hasMoreElements())
		{
		    String aux = (String)s.nextElement();
		    this.exportacaoFormatoLista.add(aux);
		}
    }
    
    /**
     * @return Returns the multiSel.
     */
    public String getMultiSel() {
        return multiSel;
    }
    /**
     * @param multiSel The multiSel to set.
     */
    public void setMultiSel(String multiSel) {
        this.multiSel = multiSel;
        if (!"".equals(this.getFormBeanAutomatico())) {
            getFormBeanAutomaticoHelper().registraMultiSelFormBean (this.getFormBeanAutomatico());
        }
    }
    /**
     * @return Returns the exportacaoFormatoLista.
     */
    public List getExportacaoFormatoLista() {
        return this.exportacaoFormatoLista;
    }
    /**
     * @param exportacaoFormatoLista The exportacaoFormatoLista to set.
     */
    public void setExportacaoFormatoLista(List exportacaoFormatoLista) {
        this.exportacaoFormatoLista = exportacaoFormatoLista;
    }
    /**
     * @return Returns the mestreTotalJsps.
     */
    public String getMestreTotalJsps() {
        return mestreTotalJsps ;
    }
    /**
     * @param mestreTotalJsps The mestreTotalJsps to set.
     */
    public void setMestreTotalJsps(String mestreTotalJsps) {
        this.mestreTotalJsps = mestreTotalJsps;
    }
    /**
     * @return Returns the desprezaTransfereBeans.
     */
    public String getDesprezaTransfereBeans() 
    {
        return desprezaTransfereBeans;
    }
    /**
     * @param desprezaTransfereBeansArg The desprezaTransfereBeans to set.
     */
    public void setDesprezaTransfereBeans(String desprezaTransfereBeansArg) 
    {
       String auxS;
       // A non-empty list is wrapped in commas, so "a,b" is stored as ",a,b,". Every name,
       // including the first and the last, then sits between commas. A null or empty value is
       // stored unchanged.
       if ((desprezaTransfereBeansArg != null) && (!desprezaTransfereBeansArg.equals("")))
           auxS =  ","+desprezaTransfereBeansArg+",";
       else
           auxS = desprezaTransfereBeansArg;   
      
        this.desprezaTransfereBeans = auxS;
    }
    /**
     * @return Returns the detalheLembra.
     */
    public String getDetalheLembra() {
        return detalheLembra;
    }
    /**
     * @param detalheLembra The detalheLembra to set.
     */
    public void setDetalheLembra(String detalheLembra) {
        this.detalheLembra = detalheLembra;
    }
    
    public String getAuditoriaRigida() {
        return auditoriaRigida;
    }

    public void setAuditoriaRigida(String auditoriaRigida) {
        this.auditoriaRigida = auditoriaRigida;
    }
    
    public String getUsaValidaExclusao() {
        return usaValidaExclusao;
    }

    public void setUsaValidaExclusao(String usaValidaExclusao) {
        this.usaValidaExclusao = usaValidaExclusao;
    }

    public String getValidaClasseEstiloMarcacao() {
        return this.validaClasseEstiloMarcacao;
    }

    public void setValidaClasseEstiloMarcacao(String validaClasseEstiloMarcacao) {
        this.validaClasseEstiloMarcacao = validaClasseEstiloMarcacao;
    }

    public String getValidaImagemMarcacao() {
        return this.validaImagemMarcacao;
    }
    public void setValidaImagemMarcacao(String validaImagemMarcacao) {
        this.validaImagemMarcacao = validaImagemMarcacao;
    }

    public String getValidaTipoMarcacao() {
        return validaTipoMarcacao;
    }
    public void setValidaTipoMarcacao(String validaTipoMarcacao) {
        this.validaTipoMarcacao = validaTipoMarcacao;
    }
    /**
     * @return Returns the propsPrimaryKey.
     */
    public String getPropsPrimaryKey() {
        return propsPrimaryKey;
    }
    /**
     * @param propsPrimaryKey The propsPrimaryKey to set.
     */
    public void setPropsPrimaryKey(String propsPrimaryKey) {
        this.propsPrimaryKey = propsPrimaryKey;
        
        PlcStringHelper      plcString  = PlcStringHelper.getInstance();
        List auxLista = plcString.separaListaTermos (propsPrimaryKey);
        Iterator i = auxLista.iterator();

        while (i.hasNext()) {
        	// cada termo na forma nome#valor
        	String umaProp = (String) i.next();
        	// Each term has the form nome#valor. "id#Long" maps key "id" to value "Long". The map
        	// is not cleared between calls, so entries accumulate, and a repeated name overwrites
        	// the earlier value. A term without "#" makes substring throw.
        	propsPrimaryKeyMap.put (umaProp.substring(0,umaProp.indexOf("#")), umaProp.substring(umaProp.indexOf("#")+1));
        }
        
    }
    /**
     * @return Returns the propsPrimaryKeyMap.
     */
    public Map getPropsPrimaryKeyMap() {
        // The live map is returned, and the mapping reads the same instance.
        return propsPrimaryKeyMap;
    }
    /**
     * @param propsPrimaryKeyMap The propsPrimaryKeyMap to set.
     */
    public void setPropsPrimaryKeyMap(Map propsPrimaryKeyMap) {
        this.propsPrimaryKeyMap = propsPrimaryKeyMap;
    }
    /**
     * @return Returns the eventosEspecificosLista.
     */
    public List getEventosEspecificosLista() {
        return eventosEspecificosLista;
    }
    /**
     * @param eventosEspecificosLista The eventosEspecificosLista to set.
     */
    public void setEventosEspecificosLista(List eventosEspecificosLista) {
        this.eventosEspecificosLista = eventosEspecificosLista;
    }

    public String getEventoEspecifico() {
        return this.eventoEspecifico;
    }
    /**
     * @param eventoEspecifico a eventoEspecifico para ser Configurado.
     */

    public void setEventoEspecifico(String eventoEspecifico) {
        this.eventoEspecifico = eventoEspecifico;
        // Each call appends to the list, which is created on first use. eventoEspecifico holds
        // only the last event.
        if (this.getEventosEspecificosLista() == null)
           this.eventosEspecificosLista = new ArrayList();
        this.eventosEspecificosLista.add(eventoEspecifico);
    }     
    /**
     * @return Returns the flagDesprezar.
     */
    public String getFlagDesprezar() {
        return this.flagDesprezar;
    }
    /**
     * @param flagDesprezar The flagDesprezar to set.
     */
    public void setFlagDesprezar(String flagDesprezar) {
        this.flagDesprezar = flagDesprezar;
    }
    
    
	public String getNavegadorNumPorPagina() {
		return navegadorNumPorPagina;
	}
	public void setNavegadorNumPorPagina(String navegadorNumPorPagina) {
		this.navegadorNumPorPagina = navegadorNumPorPagina;
	}
	
	/**
	 * @return Returns the componenteVisualFinal.
	 */
	public String getComponenteVisualFinal() 
	{
		return componenteVisualFinal;
	}
	
	/**
	 * @param componenteVisualFinal The componenteVisualFinal to set.
	 */
	public void setComponenteVisualFinal(String componenteVisualFinal) 
	{
		this.componenteVisualFinal = componenteVisualFinal;
	}
	
	/**
	 * @return Returns the componenteVisualInicial.
	 */
	public String getComponenteVisualInicial() 
	{
		return componenteVisualInicial;
	}
	
	/**
	 * @param componenteVisualInicial The componenteVisualInicial to set.
	 */
	public void setComponenteVisualInicial(String componenteVisualInicial) 
	{
		this.componenteVisualInicial = componenteVisualInicial;
	}
	
	/**
	 * @return Returns the nomeBaseReusoJsps.
	 */
	public String getNomeBaseReusoJsps() 
	{
		return nomeBaseReusoJsps;
	}
	
	/**
	 * @param nomeBaseReusoJsps The nomeBaseReusoJsps to set.
	 */
	public void setNomeBaseReusoJsps(String nomeBaseReusoJsps) 
	{
		this.nomeBaseReusoJsps = nomeBaseReusoJsps;
	}
	
	public String getDirBaseJsps() {
		return dirBaseJsps;
	}
	public void setDirBaseJsps(String dirBaseJsps) {
		this.dirBaseJsps = dirBaseJsps;
	}
	
	public String getAjaxAutomatico() {
		return ajaxAutomatico;
	}
	
	public void setAjaxAutomatico(String ajaxAutomatico) {
		this.ajaxAutomatico = ajaxAutomatico;
	}
	
	
	public String getAjaxUsa() {
		return ajaxUsa;
	}
	
	public void setAjaxUsa(String ajaxUsa) {
		this.ajaxUsa = ajaxUsa;
	}
	
    /**
     * @return Returns the alertaAlteracaoUsa.
     * @deprecated
     */
    @Deprecated
    public String getAlertaAlteracaUsa() {
        // Misspelled name kept as a delegate to getAlertaAlteracaoUsa.
        return getAlertaAlteracaoUsa();
    }
    public void setAlertaAlteracaoUsa(String alertaAlteracaoAutomatico) {
    	this.alertaAlteracaoUsa = alertaAlteracaoAutomatico;
    }
	
	public void setAlertaExclusaoDetalheUsa(String alertaExclusaoDetalheAutomatico) {
		alertaExclusaoDetalheUsa = alertaExclusaoDetalheAutomatico;
	}
	

	public String getRecuperaClassesManyToOne() {
		return recuperaClassesManyToOne;
	}
	
	public void setRecuperaClassesManyToOne(String recuperaClassesManyToOne) {
		this.recuperaClassesManyToOne = recuperaClassesManyToOne;
	}
    
	public String getImpressaoInteligente() {
		return impressaoInteligente;
	}
	public void setImpressaoInteligente(String impressaoInteligente) {
		this.impressaoInteligente = impressaoInteligente;
	}
	
    /**
     * @return Returns the classesLookupNavegacao.
     */
    public String getClassesLookupNavegacao() {
        return classesLookupNavegacao;
    }
    /**
     * @param classesLookupNavegacao The classesLookupNavegacao to set.
     */
    public void setClassesLookupNavegacao(String classesLookupNavegacao) {
        this.classesLookupNavegacao = classesLookupNavegacao;
        if (!"".equals(this.getFormBeanAutomatico())) {
            getFormBeanAutomaticoHelper().registraClassesLookupNavegacaoFormBean (this.getFormBeanAutomatico(),this.getClassesLookupNavegacao());
        }
    }
      
	public String getAposEditarMonta() {
		return aposEditarMonta;
	}
	
	public void setAposEditarMonta(String aposEditarMonta) {
		this.aposEditarMonta = aposEditarMonta;
		// Each call appends to the list, which is created on the first call.
		if (this.getAposEditarMontaLista() == null) {
			this.setAposEditarMontaLista (new ArrayList());
		}
		this.getAposEditarMontaLista().add(aposEditarMonta);
	}
    /**
     * @return Returns the aposEditarMontaLista.
     */
    public List getAposEditarMontaLista() {
        return aposEditarMontaLista;
    }
    /**
     * @param aposEditarMontaLista The aposEditarMontaLista to set.
     */
    public void setAposEditarMontaLista(List aposEditarMontaLista) {
        this.aposEditarMontaLista = aposEditarMontaLista;
    }
	public String getAncoraUsa() {
		return ancoraUsa;
	}
	public void setAncoraUsa(String ancoraUsa) {
		this.ancoraUsa = ancoraUsa;
	}
	
	public String getValueObjectProp() {
		return valueObjectProp;
	}
	
	public void setValueObjectProp(String valueObjectProp) {
		this.valueObjectProp = valueObjectProp;
	}
	
    public String getApiQuerySel() {
		return apiQuerySel;
	}
	
	public void setApiQuerySel(String apiQuerySel) {
		this.apiQuerySel = apiQuerySel;
	}
	
    public String getRoleManutencao() {
		return roleManutencao;
	}
    
    public void setRoleManutencao(String roleManutencao) {
		this.roleManutencao = roleManutencao;
		// Keeps roleManutencaoLista in step with the text. A null role clears the list.
		if (roleManutencao == null) {
			this.roleManutencaoLista = null;
		}
		else {
			// The role text is split into terms, the same way the other list properties are split.
			this.roleManutencaoLista = PlcStringHelper.getInstance().separaListaTermos(roleManutencao);
		}
	}
    
	public String getMestreLembra() {
		return mestreLembra;
	}
	
	public void setMestreLembra(String mestreLembra) {
		this.mestreLembra = mestreLembra;
	}
	
    public String getEstiloApresentacao() {
		return estiloApresentacao;
	}
	public void setEstiloApresentacao(String estiloApresentacao) {
		this.estiloApresentacao = estiloApresentacao;
	}
	
	public List getRoleManutencaoLista() {
		return roleManutencaoLista;
	}
	
	public void setRoleManutencaoLista(List roleManutencaoLista) {
		this.roleManutencaoLista = roleManutencaoLista;
	}
	
    public Class getValueObjectClass() {
		return valueObjectClass;
	}
	
	public void setValueObjectClass(Class valueObjectClass) {
		this.valueObjectClass = valueObjectClass;
	}
	
    public String getCrudTabularOtimiza() {
		return crudTabularOtimiza;
	}
	public void setCrudTabularOtimiza(String crudTabularOtimiza) {
		this.crudTabularOtimiza = crudTabularOtimiza;
	}
	
	public String getModalidade() {
		return modalidade;
	}
	public void setModalidade(String modalidade) {
		this.modalidade = modalidade;
	}
	
	public String getSlaTempoMax() {
		return slaTempoMax;
	}
	public void setSlaTempoMax(String slaTempoMax) {
		this.slaTempoMax = slaTempoMax;
	}
	
	
	public String getTabFolderCamposIda() {
		return tabFolderCamposIda;
	}
	public void setTabFolderCamposIda(String tabFolderCamposIda) {
		this.tabFolderCamposIda = tabFolderCamposIda;
	}
	
	public String getTabFolderCamposVolta() {
		return tabFolderCamposVolta;
	}
	public void setTabFolderCamposVolta(String tabFolderCamposVolta) {
		this.tabFolderCamposVolta = tabFolderCamposVolta;
	}
	public String getAlertaAlteracaoUsa() {
		return alertaAlteracaoUsa;
	}
	public String getAlertaExclusaoDetalheUsa() {
		return alertaExclusaoDetalheUsa;
	}
	
	public String getExplorerUsa() {
		return explorerUsa;
	}
	
	public void setExplorerUsa(String explorerUsa) {
		this.explorerUsa = explorerUsa;
	}
	

	public String getManyToOneLazyOtimiza() {
		return manyToOneLazyOtimiza;
	}
	public void setManyToOneLazyOtimiza(String manyToOneLazyOtimiza) {
		this.manyToOneLazyOtimiza = manyToOneLazyOtimiza;
	}
	
	public String getUpdateOtimiza() {
		return updateOtimiza;
	}

	public void setUpdateOtimiza(String updateOtimiza) {
		this.updateOtimiza = updateOtimiza;
	}
	public String getAgregadoLookupArg() {
		return agregadoLookupArg;
	}
	public void setAgregadoLookupArg(String agregadoLookupArg) {
		this.agregadoLookupArg = agregadoLookupArg;
		if (!"".equals(this.getFormBeanAutomatico())) {
			getFormBeanAutomaticoHelper().registraAgregadoLookupArgFormBean(
					getFormBeanAutomatico(), agregadoLookupArg);
		}
	}
    /**
     * @return Returns the componente.
     */
    public String getComponente() {
        return componente;
    }
    /**
     * @param componente The componente to set.
     */
    public void setComponente(String componente) {
    	try {
    		this.componente = componente;
    		// The map stays null until the first component is set, and setFormBeanAutomatico skips
    		// registration while it is null.
    		if (componentes == null) {
    			componentes = new HashMap<String, Class>();
    		}
    		
    		// "classe,nome" registers the class under the text after the comma. A bare class name
    		// is registered under the property name derived from it by PlcVOHelper. A repeated key
    		// overwrites the earlier class.
    		if (componente.indexOf(",") > -1) {
    			Class classeC = Class.forName(componente.substring(0,componente.indexOf(",")));
    			componentes.put(componente.substring(componente.indexOf(",")+1), classeC);
    		}
    		else {
    			Class classeC = Class.forName(componente);
    			componentes.put(PlcVOHelper.getInstance().getNomePropPadraoComSufixo(componente), classeC);
    		}
			if (!"".equals(this.getFormBeanAutomatico())) {
				getFormBeanAutomaticoHelper().registraComponentes(getFormBeanAutomatico(), getComponentes());
			}
    	}
    	catch (Exception e) {
            // An unknown class is logged as fatal and recorded as an initialization error instead
            // of being thrown. The componente field has already been assigned by then.
            log.fatal ("Erro ao tentar registrar classe de componente para nome: "+componente +" Erro:"+e, e);
    		PlcCacheHelper.getInstance().adicionaErroFatalInicializacao ("Erro ao tentar instanciar classe de detalhe para nome: "+componente +" Erro:"+e, e);                                                                             
    	}
    }
    /**
     * @return Returns the descendente.
     */
    public String getDescendente() {
        return descendente;
    }
    /**
     * @param descendente The descendente to set.
     */
    public void setDescendente(String descendente) {
    	try {
	        this.descendente = descendente;
	        // The map is created on the first descendant, and each later call adds to it.
	        if (descendentes == null) {
	        	descendentes = new HashMap<String, Class>();
	        }
	        Class classeC = Class.forName(descendente);
	        // Each descendant is registered under two keys, its full class name and its derived
	        // property name, so either form finds the class.
	        descendentes.put(descendente, classeC);
	        descendentes.put(PlcVOHelper.getInstance().getNomePropPadraoComSufixo(descendente), classeC);
	        if (!"".equals(this.getFormBeanAutomatico())) {
	        	getFormBeanAutomaticoHelper().registraDescendentes(getFormBeanAutomatico(), getDescendentes());
	        }
    	}
    	catch (Exception e) {
            // Load failures are recorded as initialization errors instead of being thrown. The
            // descendente field is already assigned at this point.
            log.fatal ("Erro ao tentar registrar classe de componente para nome: "+descendente +" Erro:"+e, e);
    		PlcCacheHelper.getInstance().adicionaErroFatalInicializacao ("Erro ao tentar instanciar classe de detalhe para nome: "+descendente +" Erro:"+e, e);                                                                             
    	}
    }
	/**
	 * @return Returns the componentes.
	 */
	public Map<String,Class> getComponentes() {
		return componentes;
	}
	/**
	 * @param componentes The componentes to set.
	 */
	public void setComponentes(Map<String,Class> componentes) {
		this.componentes = componentes;
	}
	
	/**
	 * @return Returns the descendentes.
	 */
	public Map<String,Class> getDescendentes() {
		return descendentes;
	}
	/**
	 * @param descendentes The descendentes to set.
	 */
	public void setDescendentes(Map<String,Class> descendentes) {
		this.descendentes = descendentes;
	}
	/**
	 * @return Returns the discriminadorInicial.
	 */
	public String getDiscriminadorInicial() {
		return discriminadorInicial;
	}
	/**
	 * @param discriminadorInicial The discriminadorInicial to set.
	 */
	public void setDiscriminadorInicial(String discriminadorInicial) {
		this.discriminadorInicial = discriminadorInicial;
        // Nothing is registered for a null discriminator.
        if (!"".equals(this.getFormBeanAutomatico()) && discriminadorInicial != null) {
        	getFormBeanAutomaticoHelper().registraDiscriminadorInicialFormBean (this.getFormBeanAutomatico(), discriminadorInicial);
        }
	}
	/**
	 * @return Returns the navegadorDinamicoTipo.
	 */
	public String getNavegadorDinamicoTipo() {
		return navegadorDinamicoTipo;
	}
	/**
	 * @param navegadorDinamicoTipo The navegadorDinamicoTipo to set.
	 */
	public void setNavegadorDinamicoTipo(String navegadorDinamicoTipo) {
		this.navegadorDinamicoTipo = navegadorDinamicoTipo;
	}
	
	
	String exportacaoAction = "/plc/exportaPlc.do";
	
	public String getExportacaoAction() {
		return exportacaoAction;
	}
	public void setExportacaoAction(String exportacaoAction) {
		this.exportacaoAction = exportacaoAction;
	}
    /**
     * @return Returns the classesLookupNavegacaoMontado.
     */
    public String getClassesLookupNavegacaoMontado() {
        return classesLookupNavegacaoMontado;
    }
    /**
     * @param classesLookupNavegacaoMontado The classesLookupNavegacaoMontado to set.
     */
    public void setClassesLookupNavegacaoMontado(String classesLookupNavegacaoMontado) {
        this.classesLookupNavegacaoMontado = classesLookupNavegacaoMontado;
    }
}
