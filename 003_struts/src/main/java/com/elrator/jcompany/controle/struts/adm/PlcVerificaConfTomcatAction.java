/*
 * Reads memory and user-count figures from a dynamic form and, for a Tomcat server, the current
 * pool, thread and JVM settings, then writes suggested values back to the same form. pesquisa
 * requires the "servidor" setting. For "tomcat" it first runs registraConfAtualTomcat5, which may
 * cap maxUsuarioAplicacaoArg and fills catalinaOptAtual from the environment that
 * recuperaVarAmbiente collects. registraConfRecomendadas runs next, so it reads the capped user
 * count and rewrites those options. Both steps share state only through form fields, and the page
 * is redisplayed through the "mesmaPagina" forward.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcArquivoHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PlcVerificaConfTomcatAction extends PlcBaseAction {

    /***
     * Logger. 
     */
    protected static Logger         log                            = Logger.getLogger(PlcVerificaConfTomcatAction.class);
  
    /**
     * On this screen the search button is shown ("S") and the save button is hidden ("N").
     */
    public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO ctx, PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm f, String operacao, boolean modoPopUp) throws PlcException {
        
        request.setAttribute("exibePesquisarPlc", "S");
        request.setAttribute("exibeGravarPlc", "N");
        
    }    
    
	public ActionForward pesquisa(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// A missing "servidor" setting stops the request before the form is read.
		if (PlcConfigControleHelper.getInstance().get("servidor")==null)
			throw new PlcException("jcompany.faltou.servidor.init.param");

		DynaActionForm f = (DynaActionForm) form;

		String servidor = PlcConfigControleHelper.getInstance().get("servidor");		

		// For any other server, catalinaOptAtual is not filled here, so the recommendations skip
		// the JVM-option block unless the form already carries a value.
		if (servidor.equals("tomcat"))
			registraConfAtualTomcat5(f, request);

		// Must run after the Tomcat step, because that step may lower maxUsuarioAplicacaoArg.
		registraConfRecomendadas(f);			
		
        request.setAttribute("exibeGravarPlc", "N"); // Não possui este botão nesta funcionalidade

		return mapping.findForward("mesmaPagina");
		
	}
	
	/**
	 * Both form fields must hold decimal numbers, or new Long throws. The thread and ideal-memory
	 * suggestions are set only when current options exist.
	 */
	private void registraConfRecomendadas(DynaActionForm f){
		
		String memDisp = (String) f.get("memoriaTotalDisponivelArg");			
		String maxUsuarioInf = (String) f.get("maxUsuarioAplicacaoArg");
		
		long memDispInt   = new Long(memDisp);
		long maxUsuInfInt = new Long(maxUsuarioInf);
		
		// One main-pool connection per 10 users, with a floor of 4. For example, 250 users gives
		// 25, and 30 users gives 3, which is raised to 4.
		long numConexoes =  new Long(maxUsuarioInf) / 10;
		
		if (numConexoes < 4)
			f.set("maxPoolPrincipalSugerido","4");		
		else
			f.set("maxPoolPrincipalSugerido",numConexoes+"");
		
		// One security-pool connection per 60 users, with the same floor. For example, 250 users
		// gives 4, and 100 users gives 1, which is raised to 4.
		long numConexoesSeg =  new Long(maxUsuarioInf) / 60;
		if (numConexoesSeg < 4)
			f.set("maxPoolSegurancaSugerido","4");		
		else
			f.set("maxPoolSegurancaSugerido",numConexoesSeg+"");			

		if (f.get("catalinaOptAtual")!=null){		
		
			String catalinaOpts = (String) f.get("catalinaOptAtual");
			
			// Only the digits between "-Xms" and the next "m" are replaced. Each option missing from
			// the current ones stays missing from the suggestion.
			int posIniXms = catalinaOpts.indexOf("-Xms");
			int posFimXms = catalinaOpts.indexOf("m",posIniXms+4);
			
			// About seven eighths of the stated memory, used for both -Xms and -Xmx. For example,
			// 1024 MB gives 896, and 512 MB gives 448.
			long memXms = memDispInt * 896 / 1024;
		
			if (posIniXms > -1 && posFimXms > -1)
				catalinaOpts = catalinaOpts.substring(0, posIniXms+4) + memXms + catalinaOpts.substring(posFimXms, catalinaOpts.length());
									
			int posIniXmx = catalinaOpts.indexOf("-Xmx");
			int posFimXmx = catalinaOpts.indexOf("m",posIniXmx+4);
			if (posIniXmx > -1 && posFimXmx > -1)
				catalinaOpts = catalinaOpts.substring(0, posIniXmx+4) + memXms + catalinaOpts.substring(posFimXmx, catalinaOpts.length());			
			
			// The 8 and 11 offsets are the lengths of "NewSize=" and "MaxNewSize=". Below 512 MB
			// the generation sizes become 64, otherwise 128.
			int posIniNewSize = catalinaOpts.indexOf("NewSize=");
			int posFimNewSize = catalinaOpts.indexOf("m",posIniNewSize+8);
			
			if (posIniNewSize < 0 || posFimNewSize < 0){
				// absent: left out of the suggestion
			} else if (memDispInt < 512){
				catalinaOpts = catalinaOpts.substring(0, posIniNewSize+8) + "64" +  catalinaOpts.substring(posFimNewSize, catalinaOpts.length());
			} else{
				catalinaOpts = catalinaOpts.substring(0, posIniNewSize+8) + "128" +  catalinaOpts.substring(posFimNewSize, catalinaOpts.length());
			}	

			int posIniMaxSize = catalinaOpts.indexOf("MaxNewSize=");
			int posFimMaxSize = catalinaOpts.indexOf("m",posIniMaxSize+11);
			
			if (posIniMaxSize < 0 || posFimMaxSize < 0){
				// absent: left out of the suggestion
			} else if (memDispInt < 512){
				catalinaOpts = catalinaOpts.substring(0, posIniMaxSize+11) + "64" +  catalinaOpts.substring(posFimMaxSize, catalinaOpts.length());
			} else{
				catalinaOpts = catalinaOpts.substring(0, posIniMaxSize+11) + "128" +  catalinaOpts.substring(posFimMaxSize, catalinaOpts.length());
			}			
			
			f.set("catalinaOptSugerido", catalinaOpts);
			
			// 90% of the user count, for example 500 users gives 450 threads.
			long maxThreads = maxUsuInfInt * 90 / 100;
			
			f.set("maxThreadSugerido", maxThreads+"");		
			f.set("memoriaDisponivelIdeal", "aproximadamente " + memXms + " Mbytes");				
		
		} 
		

	}
	
	private void registraConfAtualTomcat5(DynaActionForm f, HttpServletRequest request) throws PlcException{
		
		String memDisp = (String) f.get("memoriaTotalDisponivelArg");			
		String maxUsuarioInf = (String) f.get("maxUsuarioAplicacaoArg");
		
		long memDispInt   = new Long(memDisp);
		long maxUsuInfInt = new Long(maxUsuarioInf);		
		
		// Less than 256 MB is rejected before any file is read.
		if (memDispInt < 256){
			throw new PlcException("jcompany.memoria.total.menor.256");
			
		}
		
		// Users are capped at half the memory in MB. For example, 1024 MB allows 512, so a request
		// for 800 users is reset to 512 and a message is queued.
		long maxUsuIdeal = memDispInt / 2;		
		if (maxUsuInfInt > maxUsuIdeal){
			f.set("maxUsuarioAplicacaoArg", maxUsuIdeal+"");
			PlcMsgHelper.getInstance().msg(request, "jcompany.numero.usuarios");
		}
		
		String nomeAplicacao = (String) f.get("aplicacaoArg");
		
		Hashtable varAmbiente = recuperaVarAmbiente();
		
		String caminhoTomcat = (String) varAmbiente.get("CATALINA_HOME");
		
		// The context descriptor is expected at
		// CATALINA_HOME/conf/Catalina/localhost/<application>.xml.
		String pastaContextos = caminhoTomcat + "/conf/Catalina/localhost/";
		
		String nomeArquivo = pastaContextos + nomeAplicacao + ".xml";
		
		String maxActivePrincipal = "";		
		String maxActiveSeguranca = "";			
		
		PlcArquivoHelper geralArquivo = PlcArquivoHelper.getInstance();
	    
		try {								
		
			if (!estaNaPasta(pastaContextos, nomeArquivo))
				throw new IOException("Arquivo fora da pasta de contextos: " + nomeArquivo);
		
			Vector conteudo = geralArquivo.leArquivoTexto(nomeArquivo);									
			
			Enumeration enume = conteudo.elements();
									
			while (enume.hasMoreElements()){												
				
				String linha = (String) enume.nextElement();			
					
				int posIniValor = 0;
				int posFimValor = 0;			
				
				// The value is taken from the line holding "maxActive". The first match fills the
				// main pool, and every later match overwrites the security pool.
				int posMaxActive = linha.indexOf("maxActive",posFimValor);			
				
				if (posMaxActive > -1){
				
					posIniValor = linha.indexOf("maxActive=\"");
					// Offset 11 skips the text maxActive=" so the substring is only the quoted
					// value.
					posFimValor = linha.indexOf("\"",posIniValor + 11);
					
					if (posIniValor > -1 && posFimValor > -1 ){
						if (maxActivePrincipal.equals(""))
							maxActivePrincipal = linha.substring(posIniValor + 11,posFimValor);
						else
							maxActiveSeguranca = linha.substring(posIniValor + 11,posFimValor);												
					}				
					
				}							
			
			}
			
		} catch (Exception e){
			log.error(e.toString(), e);			
		}
		
		// Fields are set only when a value was found, so earlier form values otherwise stay.
		if (!maxActivePrincipal.equals(""))
			f.set("maxPoolPrincipalAtual", maxActivePrincipal);
		if (!maxActiveSeguranca.equals(""))
			f.set("maxPoolSegurancaAtual", maxActiveSeguranca);
		
		String nomeArquivoServer = caminhoTomcat + "/conf/server.xml";
						
		String numThreads = "";
									
				try {							
				
					Vector conteudo = geralArquivo.leArquivoTexto(nomeArquivoServer);							
					Enumeration enume = conteudo.elements();
											
					while (enume.hasMoreElements()){															
						
						String linha = (String) enume.nextElement();						
							
						int posIniMaxThreads = 0;
						int posFimMaxThreads = 0;							
						
						// Offset 12 skips maxThreads=" as written in server.xml. Each matching
						// line overwrites numThreads, so the last one wins. A missing closing
						// quote makes substring throw, which ends the scan at the catch.
						posIniMaxThreads = linha.indexOf("maxThreads");	
						
					    if (posIniMaxThreads > -1){
					    	
					    	posFimMaxThreads = linha.indexOf("\"", posIniMaxThreads + 12);
						    numThreads = linha.substring(posIniMaxThreads + 12,posFimMaxThreads);					    		
					    } 				
					
						
					}
					
				} catch (Exception e){
					log.error(e.toString(), e);
				}
		
			if (!numThreads.equals(""))				
				f.set("maxThreadAtual",numThreads);
		    
			String optsTomcat = (String) varAmbiente.get("CATALINA_OPTS");

			// Set even when CATALINA_OPTS is absent. A null value makes registraConfRecomendadas
			// skip its option block.
			f.set("catalinaOptAtual",optsTomcat);

			Runtime r = Runtime.getRuntime();
			// These figures describe this JVM's heap in whole megabytes, rounded down by integer
			// division.
			long total = r.totalMemory() / 1024 / 1024;
			long livres = r.freeMemory() / 1024 / 1024;
			f.set("memoriaDisponivelMomento",livres + " Mbytes Disponíveis de " + total + " MBytes");
    
	} 

	private boolean estaNaPasta(String pasta, String arquivo) throws IOException {
		// Both paths are made canonical so "..", "." and links are resolved before comparing. The
		// trailing separator stops "/ctx" from matching a sibling such as "/ctxOther/file".
		String base = new File(pasta).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return new File(arquivo).getCanonicalPath().startsWith(base);
	}

  

  
	   /**
	    * Lists environment variables by running "cmd /C set" when os.name contains "Win" (treated
	    * as Windows when the property is missing), otherwise "env". Each output line is split at
	    * its first "=" so that values may contain "=". Lines without "=" are skipped. On an
	    * IOException the table holds whatever was read, possibly nothing.
	    */
	   public Hashtable recuperaVarAmbiente ()
	   {
	     String command ="";
	     Hashtable listaVariaveis = new Hashtable();

	     if (System.getProperties().getProperty("os.name","Windows").indexOf("Win")>=0 ){
	        command  = "cmd /C set";
	     }
	     else{
	        command  = "env";
	     }

		  Properties p = System.getProperties();

	   // Executa o comando e guarda as variaveis na lista
	   try {
	       Process processo = Runtime.getRuntime().exec(command);
	       BufferedReader br = new BufferedReader(new InputStreamReader(processo.getInputStream()));
	       String readline = br.readLine();
	       String key = "", val = "";
	       int indexE = -1;
	       while( readline!=null ) {
	         indexE = readline.indexOf("=");
	         if( indexE>=0 ) {

	           key = readline.substring(0,indexE);
	           val =readline.substring(indexE+1, readline.length());
	           if(key!=null && val!=null) {

		           listaVariaveis.put(key, val);
	           }
	         }
	         readline = br.readLine();
	       }
	       br.close();
	       processo.destroy();

		   // Puts back the properties object captured before the command ran.
		   System.setProperties(p);

	   } catch( IOException ioe ) {
		 log.error(ioe.toString(),ioe);
	   }

  	   return listaVariaveis;
     }   

 	

}
