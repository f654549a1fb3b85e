package com.elrator.jcompany.modelo.service;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.modelo.PlcBaseBO;

import java.text.Normalizer;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Reducao fonetica simples para textos em portugues.<br>
 * 
 * O texto e posto em maiusculas, sem acentos e sem pontuacao; cada palavra e reduzida
 * pelas regras abaixo e as letras repetidas em sequencia sao unificadas:
 * <ul>
 * <li>Ç -> S; C antes de E/I -> S; C nos demais casos -> K; SC antes de E/I -> S</li>
 * <li>PH -> F; TH -> T; CH, SH, SCH -> X; LH -> LI; NH -> NI</li>
 * <li>QU antes de E/I -> K; QU antes de A/O -> KU; Q -> K</li>
 * <li>GU antes de E/I -> G; G antes de E/I -> J</li>
 * <li>H mudo (removido); Y -> I; W -> V; Z -> S</li>
 * <li>M antes de consoante ou no fim da palavra -> N</li>
 * </ul>
 * Exemplos: "Thiago" e "Tiago" -> "TIAGO"; "Gonçalves" -> "GONSALVES"; "Phelipe" -> "FELIPE".<br>
 * Estende PlcBaseBO para ser registrado e obtido pelo PlcModeloLocator.
 */
public class PlcPhoneticServiceImpl extends PlcBaseBO implements IPlcPhoneticService {

	private static final Logger log = Logger.getLogger(PlcPhoneticServiceImpl.class);

	private static final Locale PT_BR = new Locale("pt", "BR");

	public PlcPhoneticServiceImpl() {
	}

	public String fonetiza(String texto) throws PlcException {
		if (texto == null) {
			return null;
		}
		try {
			String normalizado = normaliza(texto);
			StringBuilder ret = new StringBuilder();
			for (String palavra : normalizado.split(" ")) {
				if (palavra.length() == 0) {
					continue;
				}
				String reduzida = fonetizaPalavra(palavra);
				if (reduzida.length() > 0) {
					if (ret.length() > 0) {
						ret.append(' ');
					}
					ret.append(reduzida);
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("Fonetizou '" + texto + "' como '" + ret + "'");
			}
			return ret.toString();
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"fonetiza", e}, e, log);
		}
	}

	/**
	 * Maiusculas, Ç -> S, sem acentos; apenas letras A-Z, digitos e espacos simples.
	 */
	protected String normaliza(String texto) {
		String maiusculo = texto.toUpperCase(PT_BR).replace('\u00C7', 'S');
		String semAcento = Normalizer.normalize(maiusculo, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(semAcento.length());
		boolean espacoPendente = false;
		for (int i = 0; i < semAcento.length(); i++) {
			char c = semAcento.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				if (espacoPendente && sb.length() > 0) {
					sb.append(' ');
				}
				espacoPendente = false;
				sb.append(c);
			} else if (Character.getType(c) == Character.NON_SPACING_MARK) {
				// acento separado pela normalizacao: descartado
				continue;
			} else {
				espacoPendente = true;
			}
		}
		return sb.toString();
	}

	/**
	 * Aplica as regras foneticas a uma palavra ja normalizada.
	 */
	protected String fonetizaPalavra(String p) {
		StringBuilder out = new StringBuilder(p.length());
		int n = p.length();
		int i = 0;
		while (i < n) {
			char c = p.charAt(i);
			char prox = i + 1 < n ? p.charAt(i + 1) : 0;
			char prox2 = i + 2 < n ? p.charAt(i + 2) : 0;
			switch (c) {
			case 'P':
				if (prox == 'H') {
					anexa(out, 'F');
					i += 2;
					continue;
				}
				anexa(out, 'P');
				break;
			case 'T':
				anexa(out, 'T');
				if (prox == 'H') {
					i += 2;
					continue;
				}
				break;
			case 'S':
				if (prox == 'C' && prox2 == 'H') {
					anexa(out, 'X');
					i += 3;
					continue;
				}
				if (prox == 'H') {
					anexa(out, 'X');
					i += 2;
					continue;
				}
				if (prox == 'C' && ehEouI(prox2)) {
					anexa(out, 'S');
					i += 2;
					continue;
				}
				anexa(out, 'S');
				break;
			case 'C':
				if (prox == 'H') {
					anexa(out, 'X');
					i += 2;
					continue;
				}
				anexa(out, ehEouI(prox) ? 'S' : 'K');
				break;
			case 'L':
			case 'N':
				anexa(out, c);
				if (prox == 'H') {
					anexa(out, 'I');
					i += 2;
					continue;
				}
				break;
			case 'Q':
				anexa(out, 'K');
				if (prox == 'U') {
					if (!ehEouI(prox2)) {
						anexa(out, 'U');
					}
					i += 2;
					continue;
				}
				break;
			case 'G':
				if (prox == 'U' && ehEouI(prox2)) {
					anexa(out, 'G');
					i += 2;
					continue;
				}
				anexa(out, ehEouI(prox) ? 'J' : 'G');
				break;
			case 'H':
				// H mudo
				break;
			case 'Y':
				anexa(out, 'I');
				break;
			case 'W':
				anexa(out, 'V');
				break;
			case 'Z':
				anexa(out, 'S');
				break;
			case 'M':
				anexa(out, (prox == 0 || ehConsoante(prox)) && out.length() > 0 ? 'N' : 'M');
				break;
			default:
				anexa(out, c);
			}
			i++;
		}
		return out.toString();
	}

	/**
	 * Anexa a letra, unificando letras iguais em sequencia.
	 */
	private void anexa(StringBuilder out, char c) {
		if (out.length() == 0 || out.charAt(out.length() - 1) != c || Character.isDigit(c)) {
			out.append(c);
		}
	}

	private boolean ehEouI(char c) {
		return c == 'E' || c == 'I' || c == 'Y';
	}

	private boolean ehConsoante(char c) {
		return c >= 'A' && c <= 'Z' && "AEIOUY".indexOf(c) < 0 && c != 'H';
	}
}
